/*
 * Robolectric tests of the main screen, run against the server from AppTestBase. The first test
 * opens MainActivity and waits until it has stored the channel row and its ad slots in the local
 * database. It then switches the footer tabs and presses back once. The second test stores a
 * channel row whose version code is higher than the installed one, so opening the screen shows an
 * update dialog. Its positive button downloads the APK and starts an install intent.
 */
package com.peltavel.zjcz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentManager;

import com.peltavel.zjcz.bean.AdBean;
import com.peltavel.zjcz.bean.ChannelBean;
import com.peltavel.zjcz.sqlite.AdDBManager;
import com.peltavel.zjcz.sqlite.ChannelDBManager;

import java.io.File;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {

	@Test
	public void storesTheChannelAndItsAdSettingsSwitchesTabsAndAsksBeforeExiting() throws Exception {
		MainActivity main = open(MainActivity.class, null);
		// The channel info arrives asynchronously, so the test polls the ad table. The first
		// info-position row is the sign that storing is done, and only after that is the channel
		// row read.
		await("the channel info", () -> new AdDBManager(app).findByPos("info").size() > 0);
		ChannelBean channel = new ChannelDBManager(app).getOne();
		assertEquals("http://app.example/uploadfile/zjcz.apk", channel.getDownloadUrl());
		assertTrue(channel.getAdview().contains("adinall"));
		// only the enabled unions' slots are kept
		AdBean adinall = new AdDBManager(app).findByPos("info").get(0);
		// Exactly one info slot, from one union with weight 10, shows that slots of disabled
		// unions in the adview JSON were dropped before storing.
		assertEquals(1, new AdDBManager(app).findByPos("info").size());
		assertEquals("adinall", adinall.getUnion());
		assertEquals(10, (int) adinall.getWeight());

		FragmentManager fm = main.getSupportFragmentManager();
		assertTrue(fm.findFragmentByTag("HomeFragment").isVisible());
		main.findViewById(R.id.footer_hot_linearlayout).performClick();
		await("the hot tab", () -> fm.findFragmentByTag("RecommendFragment") != null
				&& fm.findFragmentByTag("RecommendFragment").isVisible());
		// Switching tabs hides the previous fragment instead of removing it, so HomeFragment is
		// still found by its tag.
		assertTrue(fm.findFragmentByTag("HomeFragment").isHidden());
		assertTrue(main.findViewById(R.id.footer_hot_imageview).isSelected());
		assertFalse(main.findViewById(R.id.footer_index_imageview).isSelected());
		// The user tab is tapped on its label, not its layout, so a tap on the text must switch
		// tabs too.
		main.findViewById(R.id.footer_user_textview).performClick();
		await("the user tab", () -> fm.findFragmentByTag("UseInfoFragment") != null
				&& fm.findFragmentByTag("UseInfoFragment").isVisible());
		assertTrue(fm.findFragmentByTag("RecommendFragment").isHidden());
		assertTrue(main.findViewById(R.id.footer_user_textview).isSelected());
		assertFalse(main.findViewById(R.id.footer_hot_textview).isSelected());

		// the second back within 2 s ends the process (System.exit), so only the first is checked here
		main.onBackPressed();
		assertEquals("再按一次退出程序 ", ShadowToast.getTextOfLatestToast());
		// One press only shows the toast; the activity must not start finishing.
		assertFalse(main.isFinishing());
	}

	@Test
	public void aNewerVersionIsOfferedAndItsApkDownloadedAndInstalled() throws Exception {
		ChannelBean newer = new ChannelBean();
		// One above the installed package's version code, which is what makes the screen offer the
		// update.
		newer.setVersionCode(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode + 1);
		newer.setDownloadUrl("http://app.example/uploadfile/zjcz.apk");
		newer.setInputtime(new Date().getTime());
		newer.setAdview("{}");
		new ChannelDBManager(app).addSafity(newer);
		// Counted before the screen opens, so the later check sees only the download caused by the
		// dialog's button.
		int downloads = server.hits("/uploadfile/zjcz.apk");

		open(MainActivity.class, null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(offer.isShowing());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// A one-element array lets the await lambda hand back the intent it found, since a lambda
		// can only capture effectively final locals.
		Intent[] install = new Intent[1];
		await("the install", () -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(downloads + 1, server.hits("/uploadfile/zjcz.apk"));
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The install intent's data is a file path; the file must end in .apk and be non-empty.
		File apk = new File(install[0].getData().getPath());
		assertTrue(apk.getName().endsWith(".apk"));
		assertTrue(apk.length() > 0);
	}
}
