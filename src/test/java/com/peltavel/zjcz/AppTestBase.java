package com.peltavel.zjcz;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.peltavel.zjcz.sqlite.DatabaseHelper;
import com.peltavel.zjcz.standin.StandInServer;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Runs each test inside the app, with the stand-in servers up and the app's permissions granted. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static StandInServer server;
	protected Application app;

	@Before
	public void startApp() throws Exception {
		if (server == null) {
			server = StandInServer.start(new File("stubs/data"));
		}
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
				Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
	}

	/** The app keeps its database helper, user and install links in statics; each test starts without them. */
	@After
	public void forgetApp() throws Exception {
		Field helper = DatabaseHelper.class.getDeclaredField("mInstance");
		helper.setAccessible(true);
		helper.set(null, null);
		MyApplication.mUserBean = null;
		MainApplication.map.clear();
	}

	/** Lets background threads answer and the main looper run, until the condition holds (20 s at most). */
	protected static void await(String what, BooleanSupplier condition) throws InterruptedException {
		long deadline = System.nanoTime() + Duration.ofSeconds(20).toNanos();
		while (!condition.getAsBoolean()) {
			if (System.nanoTime() > deadline) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/** The next activity the app started, which must be of the given class. */
	protected Intent nextStarted(Class<? extends Activity> cls) throws InterruptedException {
		Intent[] next = new Intent[1];
		await("a started " + cls.getSimpleName(), () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		if (!cls.getName().equals(next[0].getComponent().getClassName())) {
			throw new AssertionError("started " + next[0].getComponent().getClassName() + ", not " + cls.getName());
		}
		return next[0];
	}

	protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}
}
