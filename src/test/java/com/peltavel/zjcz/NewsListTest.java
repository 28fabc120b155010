/*
 * Tests of the news lists: category pages, paging on scroll, offline scroll, the feed ad, empty
 * categories, the hot tab and NewsFragment. Each opens a screen, waits until rows(list) reaches
 * the expected count and compares titles with the server's stub data. The rows, titles and tap
 * helpers read items without the footer views and simulate a row tap. The helpers are static and
 * package-visible, so other tests can share them. Ad tests first store the channel's ad slots with
 * storeAdSettings, the same way MainActivity does.
 */
package com.peltavel.zjcz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltavel.zjcz.bean.AdBean;
import com.peltavel.zjcz.bean.BeantUtils;
import com.peltavel.zjcz.bean.NewsBean;
import com.peltavel.zjcz.sqlite.AdDBManager;
import com.peltavel.zjcz.view.NewsFragment;
import com.selnelia.cms.Api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class NewsListTest extends AppTestBase {

	/**
	 * Category 1's three titles, in the order the list shows them.
	 */
	private static final List<String> LOCAL = Arrays.asList("本地图书馆延长夜间开放时间", "老街改造完成 周末向市民开放",
			"城区新开三条公交线路");

	@Test
	public void categoryListShowsItsNewsAndATapOpensTheNews() throws Exception {
		NewsListActivity a = open(NewsListActivity.class,
				new Intent(app, NewsListActivity.class).putExtra("catid", "1").putExtra("title", "本地新闻"));
		ListView list = a.findViewById(R.id.newsListView);
		// rows leaves out the footer, so 3 means exactly the category's three news.
		await("the first page", () -> rows(list).size() == 3);
		assertEquals(LOCAL, titles(list));
		assertEquals("本地新闻", ((TextView) a.findViewById(R.id.header_title_tv)).getText().toString());
		// The catid extra must reach the list request unchanged.
		assertEquals("1", server.lastRequest("/content/list_data").params.get("catid"));

		// Row 1 is the second local news item, whose newsid is "2".
		tap(list, 1);
		assertEquals("2", nextStarted(DetailActivity.class).getStringExtra("newsid"));
	}

	@Test
	public void scrollingToTheEndAppendsTheNextPage() throws Exception {
		// no catid: the whole site's news, 12 in stubs/data, 10 a page
		NewsListActivity a = open(NewsListActivity.class, new Intent(app, NewsListActivity.class));
		ListView list = a.findViewById(R.id.newsListView);
		await("the first page", () -> rows(list).size() == 10);

		// Selecting the last row and idling the looper puts the list at its end. The list is its
		// own OnScrollListener, so calling it with SCROLL_STATE_IDLE triggers the next-page load.
		list.setSelection(list.getCount() - 1);
		shadowOf(a.getMainLooper()).idle();
		((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		await("the next page", () -> rows(list).size() == 12);
		// An offset of 10 means the second page starts after the first ten. Twelve distinct titles
		// show that no row was appended twice.
		assertEquals("10", server.lastRequest("/content/list_data").params.get("offset"));
		assertEquals(12, new HashSet<>(titles(list)).size());
	}

	@Test
	public void offlineScrollEndsTheLoadingAndTheFooterOpensNothing() throws Exception {
		NewsListActivity a = open(NewsListActivity.class,
				new Intent(app, NewsListActivity.class).putExtra("catid", "2").putExtra("title", "财经"));
		ListView list = a.findViewById(R.id.newsListView);
		await("the first page", () -> rows(list).size() == 3);
		shadowOf(a.getMainLooper()).idle();
		// Position 3 is the footer after the three news items, so clicking it must start no
		// activity.
		list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
		assertNull(shadowOf(app).getNextStartedActivity());

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is kept so it can be restored after the offline step.
		NetworkInfo online = cm.getActiveNetworkInfo();
		// A null active network makes the app see itself as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Offline, the scroll must end the loading state instead of leaving the footer spinner
		// shown.
		assertNotEquals(View.VISIBLE, list.findViewById(R.id.loadingLinearLayout).getVisibility());

		shadowOf(cm).setActiveNetworkInfo(online);
		// Counted before the scroll, so the await sees exactly one new page request once back
		// online.
		int pages = server.hits("/content/list_data");
		((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		await("the next page asked", () -> server.hits("/content/list_data") == pages + 1);
	}

	@Test
	public void feedAdIsListedReportedOnceAndOpensItsLandingPage() throws Exception {
		// Stores an info slot, so the list has an ad to insert.
		storeAdSettings();
		int imp = server.hits("/track/imp"), clk = server.hits("/track/clk");

		NewsListActivity a = open(NewsListActivity.class,
				new Intent(app, NewsListActivity.class).putExtra("catid", "1").putExtra("title", "本地新闻"));
		ListView list = a.findViewById(R.id.newsListView);
		// Four rows: the category's three news items plus the feed ad.
		await("the page with its ad", () -> rows(list).size() == 4);
		// The ad row is found by its title, so the test does not depend on where it is inserted.
		int ad = titles(list).indexOf("本地生活优惠 每周上新");
		View row = list.getAdapter().getView(ad, null, list);
		assertEquals("来源：广告", ((TextView) row.findViewById(R.id.list_view_desc)).getText().toString());
		// Building the ad row's view must report one impression.
		await("the impression", () -> server.hits("/track/imp") == imp + 1);

		tap(list, ad);
		Intent lp = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, lp.getAction());
		// An http landing page is opened with ACTION_VIEW on its exact URL.
		assertEquals("http://app.adinall.com/landing?id=1", lp.getDataString());
		await("the click report", () -> server.hits("/track/clk") == clk + 1);
		// The impression count after the click is unchanged, so the impression was reported only
		// once.
		assertEquals(imp + 1, server.hits("/track/imp"));
	}

	@Test
	public void categoryWithNoNewsShowsNoDataAndNoLoneAd() throws Exception {
		storeAdSettings();
		NewsListActivity empty = open(NewsListActivity.class,
				new Intent(app, NewsListActivity.class).putExtra("catid", "5").putExtra("title", "社区"));
		TextView nodata = empty.findViewById(R.id.news_nodata_textview);
		await("the no-data view", () -> nodata.getVisibility() == View.VISIBLE);
		assertEquals("暂无数据", nodata.getText().toString());
		// With an ad slot stored but no news, the list stays empty, so the ad is not shown on its
		// own.
		assertEquals(0, rows(empty.findViewById(R.id.newsListView)).size());
	}

	@Test
	public void hotTabListsNewsByViewsAndATapOpensTheNews() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.findViewById(R.id.footer_hot_linearlayout).performClick();
		// The instanceof check also covers the lookup returning null before the hot fragment's
		// view exists.
		await("the hot list", () -> a.findViewById(R.id.fragment).findViewById(R.id.newsListView) instanceof ListView
				&& rows(a.findViewById(R.id.fragment).findViewById(R.id.newsListView)).size() == 10);
		ListView list = a.findViewById(R.id.fragment).findViewById(R.id.newsListView);
		// The first three titles in the order the server returns them for the hot list.
		assertEquals(Arrays.asList("小微企业贷款利率再下调", "夏季出行防暑指南", "本地图书馆延长夜间开放时间"),
				titles(list).subList(0, 3));

		tap(list, 0);
		assertEquals("5", nextStarted(DetailActivity.class).getStringExtra("newsid"));
	}

	@Test
	public void newsFragmentListsItsCategory() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		NewsFragment f = NewsFragment.newInstance(null);
		f.setCatid("2");
		// commitNow runs the transaction synchronously, so getView is ready on the next line.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		ListView list = f.getView().findViewById(R.id.newsListView);
		await("the category's news", () -> rows(list).size() == 3);
		assertEquals(Arrays.asList("新能源汽车销量创新高", "小微企业贷款利率再下调", "一季度本地经济稳中有升"), titles(list));
	}

	@Test
	public void newsFragmentOnTheMainScreenIsDestroyedWithItsOnePictureRows() throws Exception {
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = screen.get();
		NewsFragment f = NewsFragment.newInstance(null);
		f.setCatid("2");
		f.setContext(main);
		main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		ListView list = f.getView().findViewById(R.id.newsListView);
		// More than one child means rows were actually laid out before destroy, so teardown runs
		// with row views present.
		await("the rows shown", () -> rows(list).size() >= 3 && list.getChildCount() > 1);
		screen.destroy();
		// Reaching this line shows that destroy threw nothing while the fragment's rows were on
		// screen.
		assertTrue(main.isDestroyed());
	}

	/** The ad settings as MainActivity stores them. */
	private void storeAdSettings() throws Exception {
		String adview = new JSONObject(Api.load_channel_info()).getString("adview");
		// Each parsed slot is saved through addSafity, which keeps one row per union and position.
		for (AdBean b : BeantUtils.genAdBeans(adview)) {
			new AdDBManager(app).addSafity(b);
		}
	}

	/**
	 * Counts the items before the footer views, so the loading footer is never taken as a row.
	 */
	static List<Object> rows(ListView list) {
		List<Object> rows = new ArrayList<>();
		for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
			rows.add(list.getItemAtPosition(i));
		}
		return rows;
	}

	/**
	 * Every row, the feed ad included, is a NewsBean, so the cast holds for ad lists too.
	 */
	static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<>();
		for (Object row : rows(list)) {
			titles.add(((NewsBean) row).getTitle());
		}
		return titles;
	}

	static void tap(ListView list, int position) {
		// Builds a fresh row view from the adapter and passes the position as both position and
		// id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}
}
