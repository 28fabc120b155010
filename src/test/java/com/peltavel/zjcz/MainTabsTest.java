/*
 * Tests of MainActivity's home and user tabs. The home test waits for the category labels, the
 * slideshow and the weather to be filled. It then checks that a category image opens
 * NewsListActivity and the search header opens SearchActivity. The user test keeps one
 * ActivityController so it can pause and resume the same activity. The user tab sends a signed-out
 * user to RegisterActivity. After the static user on MyApplication is set, the same fragment shows
 * that user and opens the favourites.
 */
package com.peltavel.zjcz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.peltavel.zjcz.bean.UserBean;
import com.peltavel.zjcz.view.UseInfoFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The home and user tabs of MainActivity. */
public class MainTabsTest extends AppTestBase {

	/**
	 * Reads the text of the TextView with this id under root; a view of another type throws
	 * ClassCastException.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void homeShowsTheCategoriesSlideshowAndWeatherAndOpensThem() throws Exception {
		MainActivity main = open(MainActivity.class, null);
		View home = main.getSupportFragmentManager().findFragmentByTag("HomeFragment").getView();
		ViewPager slides = home.findViewById(R.id.viewpager);
		// All three parts are filled asynchronously, so the test waits for the last category
		// label, the slideshow adapter and the weather text together.
		await("the home tab's data", () -> text(home, R.id.tv_4).length() > 0 && slides.getAdapter() != null
				&& text(home, R.id.weather).length() > 0);
		assertEquals("本地新闻 财经 体育 生活", text(home, R.id.tv_1) + " " + text(home, R.id.tv_2) + " "
				+ text(home, R.id.tv_3) + " " + text(home, R.id.tv_4));
		assertEquals(4, slides.getAdapter().getCount());
		assertEquals("多云 24℃", text(home, R.id.weather));

		home.findViewById(R.id.img_2).performClick();
		// The second category image opens the list for category "2" with its title as the screen
		// title.
		Intent list = nextStarted(NewsListActivity.class);
		assertEquals("2", list.getStringExtra("catid"));
		assertEquals("财经", list.getStringExtra("title"));
		home.findViewById(R.id.header_search).performClick();
		nextStarted(SearchActivity.class);
	}

	@Test
	public void userTabLeadsToSignInUntilSomeoneIsSignedInThenShowsThemAndTheirFavourites() throws Exception {
		// Built through a controller instead of open, so the test can pause and resume this same
		// activity later.
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = screen.get();
		main.findViewById(R.id.footer_user_linearlayout).performClick();
		await("the user tab", () -> main.getSupportFragmentManager().findFragmentByTag("UseInfoFragment") != null);
		View user = main.getSupportFragmentManager().findFragmentByTag("UseInfoFragment").getView();
		assertEquals("未登录", text(user, R.id.user_name));
		user.findViewById(R.id.user_collect).performClick();
		// While signed out, both favourites and the login button lead to RegisterActivity.
		nextStarted(RegisterActivity.class);
		user.findViewById(R.id.user_login).performClick();
		nextStarted(RegisterActivity.class);

		UserBean who = new UserBean();
		who.setMobile("13900000901");
		who.setToken("t901");
		// The signed-in user is set straight on MyApplication, skipping the SMS flow that
		// RegisterActivityTest covers.
		MyApplication.mUserBean = who;
		// back from the sign-in screen, then the tab tapped again: still the one user fragment
		screen.pause().resume();
		main.findViewById(R.id.footer_user_linearlayout).performClick();
		// Runs the posted main-looper work, so the tab switch has finished before the fragments
		// are counted.
		shadowOf(main.getMainLooper()).idle();
		// A count of one catches a second UseInfoFragment being added by the repeated tap.
		assertEquals(1, main.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof UseInfoFragment).count());
		View signedIn = main.getSupportFragmentManager().findFragmentByTag("UseInfoFragment").getView();
		// The same view object shows the existing fragment was refreshed in place, not rebuilt.
		assertEquals(user, signedIn);
		assertEquals("13900000901", text(signedIn, R.id.user_name));
		assertEquals(View.GONE, signedIn.findViewById(R.id.user_login).getVisibility());
		signedIn.findViewById(R.id.user_collect).performClick();
		nextStarted(CollectActivity.class);
	}
}
