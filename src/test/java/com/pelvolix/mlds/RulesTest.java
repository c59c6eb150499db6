/*
 * Checks the rules the user flows rely on: login filtering and button state, the registration
 * checks and countdown, where recovery codes go, the dedicated edition's site address, and the
 * toasts for a refused or silent server. Each test drives real screens against the Backend on
 * server_url's port.
 */
package com.pelvolix.mlds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.pelvolix.mlds.business.main.R;
import com.pelvolix.mlds.business.main.view.CertifyPersonInfoActivity;
import com.pelvolix.mlds.business.main.view.FindPasswordActivity;
import com.pelvolix.mlds.business.main.view.InputAccoutMsgActivity;
import com.pelvolix.mlds.business.main.view.LoginActivity;
import com.pelvolix.mlds.business.main.view.RegisterActivity;

import backend.Backend;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.URI;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The rules that the user tasks rest on. */
public class RulesTest extends AppTestBase {

	@Test
	public void loginButtonDeleteIconsEmojiAndHotline() throws Exception {
		LoginActivity login = start(intent(LoginActivity.class));
		TextView loginBtn = (TextView) login.findViewById(R.id.loginBtn);
		type(login, R.id.user_org_edit, ORG);
		// EmojiFilter drops the emoji as a surrogate pair and the sun sign as U+2600, leaving
		// zhang.
		type(login, R.id.user_account_edit, "zh😀an☀g");
		assertEquals("zhang", text(login, R.id.user_account_edit));
		// Without a password the login text colour has alpha 0x5F. Typing one makes it opaque, and
		// the delete button clears the password and dims it again.
		assertEquals(0x5FFFFFFF, loginBtn.getCurrentTextColor());
		type(login, R.id.user_password_edit, "abc123");
		assertEquals(0xFFFFFFFF, loginBtn.getCurrentTextColor());
		click(login, R.id.del_password_btn);
		assertEquals("", text(login, R.id.user_password_edit));
		assertEquals(0x5FFFFFFF, loginBtn.getCurrentTextColor());
		click(login, R.id.hotline);
		assertEquals(Intent.ACTION_DIAL, next(login).getAction());
	}

	private static long timerThreads() {
		// Counts java.util.Timer threads, which are named Timer-n, to check that the countdown's
		// timers stop.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
	}

	@Test
	public void registerChecksEachFieldAndEndsItsCountdown() throws Exception {
		RegisterActivity register = start(intent(RegisterActivity.class).putExtra("userId", "chen"));
		// Each row holds the phone, code, password, repeat and expected toast. Every row passes
		// the checks before its own, so in order they cover: empty phone, a 7-digit phone, missing
		// code, missing password, missing repeat, digit-only and letter-only password, and a
		// mismatch.
		Object[][] cases = {{"", "", "", "", R.string.main_regist_phone_empty},
				{"1390000", "1", "a1", "a1", R.string.main_regist_phone_wrong_type},
				{"13900000009", "", "a1", "a1", R.string.main_regist_vode_empty},
				{"13900000009", "1", "", "", R.string.main_regist_pwd_empty},
				{"13900000009", "1", "a1", "", R.string.main_regist_repwd_empty},
				{"13900000009", "1", "123456", "123456", R.string.main_regist_pwd_fit_empty},
				{"13900000009", "1", "abcdef", "abcdef", R.string.main_regist_pwd_fit_empty},
				{"13900000009", "1", "abc123", "abc124", R.string.main_regist_repwd_wrong}};
		int[] fields = {R.id.phoneNumEdit, R.id.codeEdit, R.id.passwordEdit, R.id.repasswordEdit};
		for (Object[] each : cases) {
			for (int i = 0; i < fields.length; i++) {
				type(register, fields[i], (String) each[i]);
			}
			click(register, R.id.nextBtn);
			assertEquals(str((Integer) each[4]), toast());
		}
		long timers = timerThreads();
		// One tap without idling, then a normal tap, exercises a double tap. The count at the end
		// shows that no timer outlives the screen.
		register.findViewById(R.id.getCodeBtn).performClick();
		click(register, R.id.getCodeBtn);
		waitFor(() -> "60秒".equals(text(register, R.id.getCodeBtn)));
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		// While counting, the button has no click listener, so it cannot request another code.
		assertTrue(!register.findViewById(R.id.getCodeBtn).hasOnClickListeners());
		// Setting the private time field to 1 ends the countdown within waitFor's limit instead of
		// 60 seconds, after which the button takes clicks again.
		Field time = RegisterActivity.class.getDeclaredField("time");
		time.setAccessible(true);
		time.setInt(register, 1);
		waitFor(() -> "获取".equals(text(register, R.id.getCodeBtn)));
		assertTrue(register.findViewById(R.id.getCodeBtn).hasOnClickListeners());
		register.finish();
		// After finish, the Timer thread count must return to the value taken before the taps.
		waitFor(() -> timerThreads() == timers);
	}

	private Activity askFindPassword(String org, String account) throws Exception {
		Activity input = start(intent(InputAccoutMsgActivity.class));
		type(input, R.id.orgEdit, org);
		type(input, R.id.accountEdit, account);
		click(input, R.id.btn_next);
		return input;
	}

	@Test
	public void findPasswordGoesWhereTheAccountCanBeReached() throws Exception {
		// Each row is the account, the expected type extra and the target in the hint. li goes
		// straight to a phone code (type 0) and zhao to an email code (type 1).
		String[][] cases = {{"li", "0", "13800000002"}, {"zhao", "1", "zhao@example.com"}};
		for (String[] each : cases) {
			Activity input = askFindPassword(ORG, each[0]);
			waitFor(() -> shadowOf(input).peekNextStartedActivity() != null);
			FindPasswordActivity find = start(next(input));
			assertEquals(each[1], find.getIntent().getStringExtra("type"));
			assertEquals(app.getString(R.string.main_findpsw_code_to, each[2]), text(find, R.id.targetTxt));
		}
		// wang of ORG2 gets the no-email-and-phone toast instead of a screen.
		askFindPassword(ORG2, "wang");
		waitFor(() -> str(R.string.main_findpsw_no_email_and_phone).equals(toast()));
	}

	@Test
	public void dedicatedEditionAsksTheSiteAddressFirst() throws Exception {
		SharedPreferences settings = app.getSharedPreferences("mlds", 0);
		// type "a" selects the dedicated edition, and with a different stored site address,
		// opening login must reset it to server_url.
		settings.edit().putString("type", "a").putString("mlds", "http://localhost:1/").putString("lastOrg", ORG).commit();
		start(intent(LoginActivity.class));
		waitFor(() -> str(R.string.server_url).equals(settings.getString("mlds", "")));

		// Changing the address again shows that the find-password request also resets it before
		// its next screen opens.
		settings.edit().putString("mlds", "http://localhost:1/").commit();
		Activity input = askFindPassword(ORG, "li");
		waitFor(() -> shadowOf(input).peekNextStartedActivity() != null);
		assertEquals(str(R.string.server_url), settings.getString("mlds", ""));
	}

	@Test
	public void failedAndSilentServersGetTheirToasts() throws Exception {
		// With nothing listening the connection fails with a plain exception, so RequestTask
		// reports 4 and the generic failure toast appears.
		backend.stop();
		askFindPassword(ORG, "li");
		waitFor(() -> str(R.string.main_regist_ask_fail_hint).equals(toast()));
		// A bound ServerSocket that never accepts lets the connection in but never answers. The
		// 5000 ms read timeout then gives 8, within waitFor's roughly 10 seconds.
		try (ServerSocket silent = new ServerSocket(URI.create(str(R.string.server_url)).getPort())) {
			askFindPassword(ORG, "li");
			waitFor(() -> str(R.string.request_timeout_error).equals(toast()));
			Activity certify = start(intent(CertifyPersonInfoActivity.class).putExtra("pagerType", "regsiter"));
			type(certify, R.id.user_org_edit, ORG2);
			type(certify, R.id.nameEdit, "陈明");
			type(certify, R.id.certiIdEdit, "110101199001011234");
			// Clears the earlier timeout toast, so the wait passes only on a new one from the
			// register button.
			ShadowToast.reset();
			click(certify, R.id.registerBtn);
			waitFor(() -> str(R.string.request_timeout_error).equals(toast()));
		}
		// Restarts the Backend, so stopBackend after the test has a running server to stop.
		backend = Backend.start(URI.create(str(R.string.server_url)).getPort());
	}
}
