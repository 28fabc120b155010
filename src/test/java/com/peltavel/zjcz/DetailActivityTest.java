/*
 * Robolectric tests of the news detail screen against the test server. They cover the news sent to
 * the WebView, the comment list and avatar, the one banner request, sharing, the cap on retries
 * for unknown news, favouriting, writing a comment and the sign-in screen opened when nobody is
 * signed in. LoggingWebView records each URL a WebView loads, so the javascript:loadhtml call can
 * be checked. signIn and member, which CollectActivityTest also uses, talk to the server directly
 * through HttpUtils. signIn has to run before open so that MyApplication.mUserBean is set when the
 * activity starts.
 */
package com.peltavel.zjcz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltavel.zjcz.bean.CommentBean;
import com.peltavel.zjcz.bean.UserBean;
import com.selnelia.utils.HttpUtils;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * Replaces the WebView shadow for every test in this class.
 */
@Config(shadows = DetailActivityTest.LoggingWebView.class)
public class DetailActivityTest extends AppTestBase {

	/** Keeps every URL a WebView was given, javascript: ones included. */
	@Implements(WebView.class)
	public static class LoggingWebView extends ShadowWebView {
		/**
		 * The list is static and outlives each test, so a test that reads it clears it first.
		 */
		static final List<String> loaded = new ArrayList<>();

		@Implementation
		@Override
		protected void loadUrl(String url) {
			loaded.add(url);
			// The URL is recorded before it is passed on, so the default shadow still handles the
			// load as usual.
			super.loadUrl(url);
		}
	}

	@Test
	public void newsPageShowsTheNewsItsCommentsTheBannerAdAndShares() throws Exception {
		LoggingWebView.loaded.clear();
		// Hits are counted against a baseline because the server's counters keep running across
		// tests.
		int banners = server.hits("/adr");
		DetailActivity a = open(DetailActivity.class, new Intent(app, DetailActivity.class).putExtra("newsid", "1"));
		TextView commentNo = a.findViewById(R.id.tv_comment_no);
		// The comment count text reaching "2" marks the point where the comment request has been
		// answered.
		await("the comments", () -> commentNo.getText().toString().equals("2"));
		assertTrue(LoggingWebView.loaded.toString(),
				LoggingWebView.loaded.stream().anyMatch(u -> u.startsWith("javascript:loadhtml('城区新开三条公交线路',")));
		ListView list = a.findViewById(R.id.listview);
		List<String> comments = new ArrayList<>();
		// Header and footer views are skipped, so only CommentBean rows are read.
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			comments.add(((CommentBean) list.getItemAtPosition(i)).getContent());
		}
		assertEquals(List.of("希望早晚高峰多发几班。", "终于通车了，方便多了。"), comments);
		// findViewById returns the first row's avatar, which may not be created yet. The wait
		// holds until that avatar has both a view and a bitmap.
		await("the avatar", () -> list.findViewById(R.id.comment_thumb) != null
				&& ((BitmapDrawable) ((ImageView) list.findViewById(R.id.comment_thumb)).getDrawable()).getBitmap() != null);
		// Opening the page must make exactly one banner request.
		assertEquals(banners + 1, server.hits("/adr"));

		a.findViewById(R.id.share_imageview).performClick();
		// Sharing starts the system chooser, and its title extra carries the news title.
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("城区新开三条公交线路", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
	}

	@Test
	public void newsTheServerDoesNotHaveIsAskedForOnlyAFewTimes() throws Exception {
		int asked = server.hits("/content/get_data");
		open(DetailActivity.class, new Intent(app, DetailActivity.class).putExtra("newsid", "999"));
		// After the fourth request, sleeping and advancing the main looper by one second gives any
		// pending or delayed retry time to reach the server. The count must still be four
		// afterwards, so a fifth request fails the test.
		await("the retries", () -> server.hits("/content/get_data") >= asked + 4);
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Thread.sleep(500);
		assertEquals(asked + 4, server.hits("/content/get_data"));
	}

	@Test
	public void favouriteAndUnfavouriteReachTheServer() throws Exception {
		UserBean user = signIn("13900002001");
		// The news is favourited at the server first, so the icon must start as selected.
		assertEquals("0", member("add_favorite", user, "2"));
		DetailActivity a = open(DetailActivity.class, new Intent(app, DetailActivity.class).putExtra("newsid", "2"));
		ImageView collect = a.findViewById(R.id.collect);
		await("the favourite shown", () -> icon(collect) == R.mipmap.collect_selected);

		collect.performClick();
		await("the favourite dropped", () -> icon(collect) == R.mipmap.uncollect);
		// The server records whether the cancel request came over TLS.
		assertTrue(server.lastRequest("/member/cancel_favorite").tls);
		// check_favorite answers "1" when the news is not a favourite and "0" when it is.
		assertEquals("1", member("check_favorite", user, "2"));

		collect.performClick();
		await("the favourite added", () -> icon(collect) == R.mipmap.collect_selected);
		assertEquals("0", member("check_favorite", user, "2"));
	}

	@Test
	public void writtenCommentReachesTheServerAndIsCounted() throws Exception {
		signIn("13900002002");
		int lists = server.hits("/comment/comment_list");
		DetailActivity a = open(DetailActivity.class, new Intent(app, DetailActivity.class).putExtra("newsid", "4"));
		await("the comments", () -> server.hits("/comment/comment_list") == lists + 1);
		// Idling applies the comment list result before the dialog is opened.
		shadowOf(a.getMainLooper()).idle();

		a.findViewById(R.id.TvWriteComment).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The send button stays unclickable until the comment field has text.
		assertFalse(dialog.findViewById(R.id.send).isClickable());
		((EditText) dialog.findViewById(R.id.EtComment)).setText("一季度的数字不错");
		assertTrue(dialog.findViewById(R.id.send).isClickable());
		dialog.findViewById(R.id.send).performClick();
		TextView commentNo = a.findViewById(R.id.tv_comment_no);
		await("the comment counted", () -> commentNo.getText().toString().equals("1"));
		// The server recorded the comment text and the news id from the posted form.
		assertEquals("一季度的数字不错", server.lastRequest("/comment/save_comment").params.get("content"));
		assertEquals("4", server.lastRequest("/comment/save_comment").params.get("relationid"));
	}

	@Test
	public void favouriteOrCommentWithNobodySignedInOpensSignIn() throws Exception {
		// This test calls no signIn, so it depends on no user being set when the activity opens.
		DetailActivity a = open(DetailActivity.class, new Intent(app, DetailActivity.class).putExtra("newsid", "3"));
		a.findViewById(R.id.collect).performClick();
		ShadowActivity.IntentForResult favourite = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(RegisterActivity.class.getName(), favourite.intent.getComponent().getClassName());
		// A favourite tap opens sign-in with request code 9 and a comment tap with code 8, so the
		// two actions return with different codes.
		assertEquals(9, favourite.requestCode);

		a.findViewById(R.id.TvWriteComment).performClick();
		ShadowActivity.IntentForResult comment = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(RegisterActivity.class.getName(), comment.intent.getComponent().getClassName());
		assertEquals(8, comment.requestCode);
	}

	/**
	 * Gives the resource id the ImageView's drawable was created from, so icons can be compared to
	 * R.mipmap ids.
	 */
	private static int icon(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/** Signs the phone number in at the server (SMS code, then member/auth) and makes it the app's user. */
	static UserBean signIn(String tel) throws Exception {
		// The SMS request makes the server create a code, and server.smsCode reads it back to
		// complete member/auth. The test server refuses a second code for the same number within
		// 60 seconds, so each caller uses its own phone number.
		HttpUtils.post(new URL("http://app.example/api/send_sms"), "tel=" + tel);
		String reply = HttpUtils.post(new URL("http://app.example/member/auth"),
				"username=" + tel + "&verifycode=" + server.smsCode(tel));
		UserBean user = new UserBean();
		// The token is the data field of the auth reply, and later member calls must send it.
		user.setToken(new JSONObject(reply).getString("data"));
		user.setMobile(tel);
		user.setUsername(tel);
		// Setting the static user makes the app treat this phone as signed in.
		MyApplication.mUserBean = user;
		return user;
	}

	/** The server's answer code to a favourite call for the news. */
	static String member(String call, UserBean user, String newsid) throws Exception {
		String reply = HttpUtils.post(new URL("http://app.example/member/" + call),
				"token=" + user.getToken() + "&relationmodel=data&relationid=" + newsid);
		// The server answers "0" on success; for add_favorite it answers "1" when the news is
		// missing or already a favourite.
		return new JSONObject(reply).getString("code");
	}
}
