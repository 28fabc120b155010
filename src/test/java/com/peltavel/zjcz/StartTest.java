package com.peltavel.zjcz;

import static org.junit.Assert.assertEquals;

import com.selnelia.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestBase {

	@Test
	public void firstStartKeepsTheIpAndOpensTheSplashAd() throws Exception {
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		nextStarted(AdniallSlashActivity.class);
		await("share_ip", () -> SharedPreferencesUtils.get("share_ip", app) != null);
		assertEquals(server.lastRequest("/api/ip").remote, SharedPreferencesUtils.get("share_ip", app));
	}
}
