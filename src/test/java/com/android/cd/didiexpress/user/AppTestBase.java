package com.android.cd.didiexpress.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.android.cd.didiexpress.user.apis.DidiApis;
import com.android.cd.didiexpress.user.apis.ResponseHandler;
import com.android.cd.didiexpress.user.server.BackendServer;
import com.baidu.android.pushservice.PushCloud;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric against the back-end replacement (stubs/server), started once per
 * sandbox before DidiApis is loaded, and resets the process-wide statics that DidiApplication keeps.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * Static, so the server is started once and kept across tests.
	 */
	protected static BackendServer server;
	private static int phones;

	protected Context app;

	@Before
	public void startBackend() throws Exception {
		if (server == null) {
			server = new BackendServer();
			server.start();
			server.applySystemProperties();
		}
		// Frames run only as the clock moves, so the order screen's endless icon animation can't hold idle().
		ShadowChoreographer.setPaused(true);
		app = RuntimeEnvironment.getApplication();
		final Context context = app;
		// Set again for each test, since every test gets a new application context.
		server.setPushSink(new BackendServer.PushSink() {
			@Override
			public void push(String pushUserId, String message) {
				PushCloud.push(context, pushUserId, message);
			}
		});
		// Clears these statics so one test's login and cache path don't carry into the next.
		for (String name : new String[] { "UID", "SID", "cachePath" }) {
			Field f = DidiApplication.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, null);
		}
		DidiApplication.setLogin(false);
	}

	/** Runs the main looper (and its clock) until the condition holds; loopj answers on worker threads. */
	protected static void idleUntil(String what, BooleanSupplier done) {
		// 20 s of wall time at most. Each round moves the looper clock 100 ms and sleeps 10 ms so
		// worker threads can post their answers.
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// Runs what the last answer posted once the condition holds.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Follows the activity that {@code from} started, the way the system starts it. */
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
		// Fails if a different activity was started.
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Saves the screen's state, destroys it and starts a new one from that state, as a turn does. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> ActivityController<T> recreate(ActivityController<T> c) {
		Bundle state = new Bundle();
		// The same order as a real turn: pause, stop, save the state, destroy.
		c.pause().stop().saveInstanceState(state).destroy();
		ActivityController<T> again = Robolectric.buildActivity((Class<T>) c.get().getClass(), c.get().getIntent()).setup(state);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return again;
	}

	protected static String newPhone() {
		// "138" and eight zero-padded digits give eleven digits; the first call gives 13800000001.
		return String.format("138%08d", ++phones);
	}

	/** Registers a shipper through the app's own API calls and saves the login the way LoginActivity does. */
	protected String signUp(String phone, String password) {
		final String[] result = new String[1];
		DidiApis.doGetRequestValidCode(phone, listener(result));
		idleUntil("valid code", () -> result[0] != null);
		result[0] = null;
		// Registers with the code the server recorded for the SMS it sent.
		DidiApis.doPostRegister(phone, password, server.lastSmsCode(phone), "", -1, listener(result));
		idleUntil("register", () -> result[0] != null);
		assertEquals("ok", result[0]);
		// commit writes synchronously, so the saved login is there before the boot screen reads
		// it.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("user_phone", phone)
				.putString("user_password", password).putBoolean("first_run", false).commit();
		return phone;
	}

	/** From the launcher with a saved login: boot, auto-login, splash, main screen. */
	protected OrderMainActivity launchLoggedIn() {
		BootActivity boot = Robolectric.buildActivity(BootActivity.class).setup().get();
		// Each stage waits until its screen has started the next one, then follows it.
		idleUntil("boot", () -> shadowOf(boot).peekNextStartedActivity() != null);
		LoginActivity login = next(boot, LoginActivity.class);
		idleUntil("auto-login", () -> shadowOf(login).peekNextStartedActivity() != null);
		AdvertisementActivity splash = next(login, AdvertisementActivity.class);
		idleUntil("splash", () -> shadowOf(splash).peekNextStartedActivity() != null);
		OrderMainActivity main = next(splash, OrderMainActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	protected static ResponseHandler.RequestListener listener(final String[] result) {
		return new ResponseHandler.RequestListener() {
			@Override
			public void onSuccess() {
				result[0] = "ok";
			}

			@Override
			public void onFailure(String msg) {
				result[0] = msg;
			}
		};
	}
}
