/*
 * Shows a CustomDialog on a bare Activity with one ad link in adm and one click-tracking URL, then
 * checks three things: the WebView loads adm as HTML, following the link starts an ACTION_VIEW
 * intent and requests the tracking URL, and a link no app can open starts nothing.
 */
package com.peltavel.zjcz.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.peltavel.zjcz.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CustomDialogTest extends AppTestBase {

	@Test
	public void showsTheAdHtmlAndALinkClickReportsAndOpensTheLink() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		CustomDialog dialog = new CustomDialog(host);
		dialog.adm = "<a href=\"http://s.adxvip.com/landing?id=pop\">pop</a>";
		dialog.thclkurl.add("http://s.adxvip.com/track/clk?id=pop-dialog");
		dialog.show();

		// The dialog hands adm to the WebView through loadDataWithBaseURL, so the shadow's last
		// call holds exactly that markup.
		assertEquals(dialog.adm, shadowOf(dialog.webview).getLastLoadDataWithBaseURL().data);
		// A true result means the dialog handles the link itself instead of letting the WebView
		// navigate.
		assertTrue(shadowOf(dialog.webview).getWebViewClient()
				.shouldOverrideUrlLoading(dialog.webview, "http://s.adxvip.com/landing?id=pop"));
		Intent open = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://s.adxvip.com/landing?id=pop", open.getDataString());
		// Polled with await rather than asserted at once, since the test does not rely on the
		// report having arrived when shouldOverrideUrlLoading returns.
		await("the click report", () -> server.lastRequest("/track/clk") != null
				&& "pop-dialog".equals(server.lastRequest("/track/clk").params.get("id")));

		// a link that no installed app handles is dropped
		shadowOf(app).checkActivities(true);
		assertTrue(shadowOf(dialog.webview).getWebViewClient()
				.shouldOverrideUrlLoading(dialog.webview, "nosuchapp://open?id=pop"));
		// The click is still consumed, but no intent is recorded.
		assertNull(shadowOf(host).getNextStartedActivity());
	}
}
