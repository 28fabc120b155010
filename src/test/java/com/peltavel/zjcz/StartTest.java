/*
 * Tests of the start flow. On a first start, WelcomeActivity opens the splash screen and stores
 * the address the server saw as share_ip. Once share_ip is set, it finishes at once and opens the
 * splash. The splash loads an ad into its WebView, reports an impression and opens MainActivity
 * after three seconds or when skipped, but only once. With no network it opens MainActivity at
 * once.
 */
package com.peltavel.zjcz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;

import com.selnelia.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestBase {

	@Test
	public void firstStartKeepsTheIpAndOpensTheSplashAd() throws Exception {
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		nextStarted(AdniallSlashActivity.class);
		// share_ip is stored asynchronously after the ip request, so the test waits for it.
		await("share_ip", () -> SharedPreferencesUtils.get("share_ip", app) != null);
		// The stored value must equal the remote address the server recorded for that request.
		assertEquals(server.lastRequest("/api/ip").remote, SharedPreferencesUtils.get("share_ip", app));
	}

	@Test
	public void laterStartsGoStraightToTheSplashAd() throws Exception {
		// With share_ip already set, WelcomeActivity finishes during setup.
		SharedPreferencesUtils.set("share_ip", "127.0.0.1", app);
		assertTrue(Robolectric.buildActivity(WelcomeActivity.class).setup().get().isFinishing());
		nextStarted(AdniallSlashActivity.class);
	}

	@Test
	public void splashShowsTheAdReportsItsImpressionAndOpensMainAfterThreeSecondsOrOnSkip() throws Exception {
		int impressions = server.hits("/track/imp");
		AdniallSlashActivity splash = Robolectric.buildActivity(AdniallSlashActivity.class).setup().get();
		View skip = splash.findViewById(R.id.jump_textview);
		await("the ad", () -> skip.getVisibility() == View.VISIBLE);
		// The ad request is addressed to the ad union's host and still reaches the test server.
		assertEquals("app.adinall.com", server.lastRequest("/api.m").host);
		String html = shadowOf((WebView) splash.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data;
		// The page HTML is passed as the failure message, so a mismatch shows what was loaded.
		assertTrue(html, html.contains("<img src=\"http://app.adinall.com/uploadfile/b.png\""));
		await("the impression report", () -> server.hits("/track/imp") > impressions);
		// Nothing is started right after the ad shows; MainActivity only follows when the wait
		// ends.
		assertNull(shadowOf(app).peekNextStartedActivity());
		nextStarted(MainActivity.class);
		assertTrue(splash.isFinishing());

		splash = Robolectric.buildActivity(AdniallSlashActivity.class).setup().get();
		View skipNow = splash.findViewById(R.id.jump_textview);
		await("the ad again", () -> skipNow.getVisibility() == View.VISIBLE);
		skipNow.performClick();
		assertTrue(splash.isFinishing());
		nextStarted(MainActivity.class);
		// Waits 3.5 s of real time, longer than the splash's three seconds. The skipped splash's
		// timer must not open MainActivity a second time.
		long past = System.nanoTime() + 3_500_000_000L;
		await("the end of the wait", () -> System.nanoTime() > past);
		assertNull("main opened twice", shadowOf(app).peekNextStartedActivity());
	}

	@Test
	public void splashOpensMainAtOnceWhenNoAdCanCome() throws Exception {
		// With no active network, no ad can load, so the splash finishes during setup.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertTrue(Robolectric.buildActivity(AdniallSlashActivity.class).setup().get().isFinishing());
		nextStarted(MainActivity.class);
	}
}
