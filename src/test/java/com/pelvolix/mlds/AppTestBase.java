/*
 * Base class for the Robolectric tests. Each test gets a new Backend on the port of the app's
 * server_url, stopped afterwards. System.exit is turned into a SecurityException, and its status
 * is kept in exitStatus. The helpers build activities from the intents the app starts, and type
 * and click by view id. waitFor lets RequestTask threads finish by idling the main looper between
 * polls.
 */
package com.pelvolix.mlds;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvolix.mlds.business.main.R;
import com.pelvolix.mlds.business.main.view.LoginActivity;
import com.pelvolix.mlds.business.main.view.MainActivity;

import backend.Backend;

import java.net.URI;
import java.security.Permission;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Starts the backend stand-in for each test and traps System.exit; helpers to drive screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static final String ORG = "示范学院", ORG2 = "培训中心";
	protected static Integer exitStatus;
	protected Application app;
	protected Backend backend;

	@BeforeClass
	public static void trapExit() {
		// Allows every permission except exit, so only System.exit is blocked, and tests assert
		// the thrown exception with assertThrows.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exitStatus = status;
				throw new SecurityException("exit " + status);
			}
		});
	}

	@AfterClass
	public static void releaseExit() {
		System.setSecurityManager(null);
	}

	@Before
	public void startBackend() throws Exception {
		// Reset before each test, so an exit in an earlier test cannot satisfy a later assertion.
		exitStatus = null;
		app = RuntimeEnvironment.getApplication();
		// The port comes from server_url, so requests that fall back to the built-in address reach
		// this Backend.
		backend = Backend.start(URI.create(app.getString(R.string.server_url)).getPort());
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	protected static void waitFor(Callable<Boolean> done) throws Exception {
		// Polls up to 500 times with 20 ms sleeps, about 10 seconds, and idles the main looper
		// each time so handler messages posted from request threads are run. The final assert
		// fails the test on a time-out.
		for (int i = 0; i < 500 && !done.call(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}

	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T start(Intent intent) throws Exception {
		// Takes the class named in the intent's component, so intents from next work too. setup
		// runs the activity through to resumed and visible.
		return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
				.setup().get();
	}

	protected Intent intent(Class<?> activity) {
		return new Intent(app, activity);
	}

	protected static Intent next(Activity activity) {
		// getNextStartedActivity removes the intent it returns, so each call sees the next start,
		// while peekNextStartedActivity leaves it in place.
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected String str(int id) {
		return app.getString(id);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		// Idling after the click runs whatever the click posted to the main thread.
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** First start as the user does it: MainActivity, then the login screen, then the new MainActivity. */
	protected MainActivity loginAs(Intent mainIntent, String org, String account, String password) throws Exception {
		MainActivity first = start(mainIntent);
		first.onWindowFocusChanged(true);
		LoginActivity login = start(next(first));
		type(login, R.id.user_org_edit, org);
		type(login, R.id.user_account_edit, account);
		type(login, R.id.user_password_edit, password);
		click(login, R.id.loginBtn);
		// Login is done once its screen finishes, and its next intent is the new MainActivity.
		waitFor(login::isFinishing);
		MainActivity main = start(next(login));
		main.onWindowFocusChanged(true);
		return main;
	}
}
