package com.peltavel.zjcz;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.peltavel.zjcz.standin.StandInServer;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android would, against the stand-in servers: the launcher WelcomeActivity,
 * then each activity it opens, until MainActivity is up; then prints what the main screen shows.
 */
public class AppStart {

	private static final long WAIT_MS = 60000;

	public static void main(String[] args) throws Exception {
		StandInServer server = StandInServer.start(new File("stubs/data"));
		Result result = JUnitCore.runClasses(Launch.class);
		for (Failure f : result.getFailures()) {
			System.out.println("FAILED: " + f.getTestHeader());
			System.out.println(f.getTrace());
		}
		server.stop();
		System.exit(result.wasSuccessful() && result.getRunCount() > 0 ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Launch {

		@Test
		public void launch() throws Exception {
			Application app = RuntimeEnvironment.getApplication();
			shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
					Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.READ_PHONE_STATE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);

			Activity current = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
			System.out.println("started " + current.getClass().getSimpleName());
			long deadline = System.currentTimeMillis() + WAIT_MS;
			while (!(current instanceof MainActivity)) {
				Intent next = shadowOf(app).getNextStartedActivity();
				if (next == null) {
					if (System.currentTimeMillis() > deadline) {
						throw new AssertionError(current.getClass().getSimpleName() + " opened no activity");
					}
					settle();
					continue;
				}
				Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName())
						.asSubclass(Activity.class);
				current = Robolectric.buildActivity(cls, next).setup().get();
				System.out.println("started " + current.getClass().getSimpleName());
			}

			TextView weather = (TextView) current.findViewById(R.id.weather);
			TextView tile4 = (TextView) current.findViewById(R.id.tv_4);
			ViewPager slides = (ViewPager) current.findViewById(R.id.viewpager);
			while (tile4.getText().length() == 0 || weather.getText().length() == 0 || slides.getAdapter() == null) {
				if (System.currentTimeMillis() > deadline) {
					throw new AssertionError("the home tab was not filled: tiles \"" + tile4.getText()
							+ "\", weather \"" + weather.getText() + "\", slideshow " + slides.getAdapter());
				}
				settle();
			}

			System.out.println("== main screen ==");
			System.out.println("tabs: " + text(current, R.id.footer_index_textview) + " | "
					+ text(current, R.id.footer_hot_textview) + " | " + text(current, R.id.footer_user_textview));
			System.out.println("tiles: " + text(current, R.id.tv_1) + " | " + text(current, R.id.tv_2) + " | "
					+ text(current, R.id.tv_3) + " | " + text(current, R.id.tv_4));
			System.out.println("weather: " + weather.getText());
			System.out.println("slideshow items: " + slides.getAdapter().getCount());
		}

		private static String text(Activity activity, int id) {
			return String.valueOf(((TextView) activity.findViewById(id)).getText());
		}

		// 让后台线程的回复进入主线程
		private static void settle() throws InterruptedException {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}
}
