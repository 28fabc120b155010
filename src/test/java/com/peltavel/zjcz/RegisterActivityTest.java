/*
 * Tests of SMS sign-in on RegisterActivity. typePhone builds a screen and types a number, and
 * askCode taps the code button and waits for one new send_sms hit and a code stored for that
 * number. signIn types the code, taps register and expects the screen to finish with RESULT_OK.
 * memberToken asks the CMS whether a token still counts as a member's. Together they check that
 * the user is saved, that an early second code request is refused, and that a later sign-in makes
 * the earlier token invalid.
 */
package com.peltavel.zjcz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.peltavel.zjcz.bean.BeantUtils;
import com.peltavel.zjcz.bean.UserBean;
import com.peltavel.zjcz.sqlite.UserDBManager;
import com.selnelia.cms.Constant;
import com.selnelia.utils.HttpUtils;

import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends AppTestBase {

	private RegisterActivity typePhone(String tel) {
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((EditText) a.findViewById(R.id.EtRegisPhone)).setText(tel);
		return a;
	}

	private void askCode(RegisterActivity a, String tel) throws InterruptedException {
		// Counted before the tap, so the await sees this request and not an earlier one.
		int sent = server.hits("/api/send_sms");
		a.findViewById(R.id.TvTextSMS).performClick();
		// Waits both for the hit and for the server to hold a code for this number, since signIn
		// reads that code next.
		await("the SMS code", () -> server.hits("/api/send_sms") == sent + 1 && server.smsCode(tel) != null);
	}

	private void signIn(RegisterActivity a, String code) throws InterruptedException {
		((EditText) a.findViewById(R.id.EtRegConfirm)).setText(code);
		a.findViewById(R.id.BtRegRegis).performClick();
		// The screen finishes asynchronously after the auth reply, so the test waits before
		// reading the result code.
		await("the screen to close", a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	/** Whether the CMS takes the token as a signed-in member's ("-1" is its answer to a bad token). */
	private static boolean memberToken(String token) throws Exception {
		// The favourite check is used only because it takes a token; the query asks about news 1.
		String json = HttpUtils.post(new URL(Constant.URL_CHECK_FAVORITE),
				"token=" + token + "&relationmodel=news&relationid=1");
		return !"-1".equals(BeantUtils.sendSucess(json));
	}

	@Test
	public void smsCodeSignsInKeepsTheUserAndClosesWithOk() throws Exception {
		String tel = "13812340871";
		RegisterActivity a = typePhone(tel);
		askCode(a, tel);
		assertEquals(tel, server.lastRequest("/api/send_sms").params.get("tel"));
		signIn(a, server.smsCode(tel));
		// The auth request must have gone over TLS.
		assertTrue(server.lastRequest("/member/auth").tls);

		UserBean saved = new UserDBManager(app).getOne();
		assertEquals(tel, saved.getMobile());
		// The saved token must be accepted by the CMS, not just stored locally.
		assertTrue(memberToken(saved.getToken()));
		assertEquals(tel, MyApplication.mUserBean.getMobile());
		assertEquals(saved.getToken(), MyApplication.mUserBean.getToken());
	}

	@Test
	public void badPhoneSendsNothingSecondSmsIsTooSoonSecondSignInReplacesTheToken() throws Exception {
		int sent = server.hits("/api/send_sms");
		RegisterActivity bad = typePhone("1234567");
		bad.findViewById(R.id.TvTextSMS).performClick();
		// A seven-digit number is refused on the screen with a toast.
		assertEquals("请输入格式正确的手机号码", ShadowToast.getTextOfLatestToast());

		String tel = "13912340872";
		RegisterActivity a = typePhone(tel);
		askCode(a, tel);
		// One more hit than before: the bad number sent nothing and the good one sent exactly one
		// request.
		assertEquals(sent + 1, server.hits("/api/send_sms"));
		// The second request still reaches the server, because askCode waits for a new hit. The
		// too-soon toast follows the reply.
		askCode(a, tel);
		await("the too-soon toast", () -> "两次请求验证码间隔过短，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		signIn(a, server.smsCode(tel));
		String first = new UserDBManager(app).getOne().getToken();

		// A fresh screen signs in again with the number's current code.
		signIn(typePhone(tel), server.smsCode(tel));
		String second = new UserDBManager(app).getOne().getToken();
		assertNotEquals(first, second);
		assertTrue(memberToken(second));
		// After the second sign-in, the first token is refused and the new one accepted.
		assertFalse(memberToken(first));
	}
}
