/*
 * Drives each user task end to end: first login, registration, password reset, tabs, exit, search,
 * messages, scan sign-in, network loss, result routing, the active tab, push and session expiry.
 * Screens are built from the intents the app starts, and replies come from the Backend.
 * AppTestBase catches exits as SecurityException and records their status.
 */
package com.pelvolix.mlds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.pelvolix.mlds.business.active.view.ActiveTestFragment;
import com.pelvolix.mlds.business.main.R;
import com.pelvolix.mlds.business.main.controller.FragmentController;
import com.pelvolix.mlds.business.main.view.ChoiceFindPswWayActivity;
import com.pelvolix.mlds.business.main.view.CourseFragment;
import com.pelvolix.mlds.business.main.view.FindPasswordActivity;
import com.pelvolix.mlds.business.main.view.LoginActivity;
import com.pelvolix.mlds.business.main.view.MainActivity;
import com.pelvolix.mlds.business.main.view.RegisterActivity;
import com.pelvolix.mlds.business.message.view.MessageActivity;
import com.pelvolix.mlds.business.person.view.MyFragment;
import com.pelvolix.mlds.business.question.view.main.QuestionFragment;
import com.pelvolix.mlds.business.search.view.SearchActivity;
import com.pelvolix.mlds.business.setting.view.SettingActivity;
import com.pelvolix.mlds.common.base.bean.UserBean;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

/** One test for each task a user does with the app. */
public class UserTasksTest extends AppTestBase {

	/**
	 * Runs pending main-thread work after calls made outside click.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Gives the class name an intent targets, for comparison with getName.
	 */
	private static String started(Intent intent) {
		return intent.getComponent().getClassName();
	}

	@Test
	public void firstStartLogsIn() throws Exception {
		MainActivity main = start(intent(MainActivity.class));
		main.onWindowFocusChanged(true);
		// With no stored user, the first MainActivity finishes once it gets window focus and
		// starts login.
		assertTrue(main.isFinishing());
		LoginActivity login = start(next(main));
		// Opens the org list and picks its first entry, which must be ORG.
		click(login, R.id.up_down_image);
		ListView orgs = (ListView) login.findViewById(R.id.auto_org_listview);
		orgs.getAdapter().getView(0, null, orgs).performClick();
		assertEquals(ORG, text(login, R.id.user_org_edit));
		type(login, R.id.user_account_edit, "zhang");
		// A wrong password must produce the error toast before the right one is tried.
		type(login, R.id.user_password_edit, "wrong1");
		click(login, R.id.loginBtn);
		waitFor(() -> "账号或密码错误".equals(toast()));
		type(login, R.id.user_password_edit, "abc123");
		click(login, R.id.loginBtn);
		waitFor(login::isFinishing);
		// A successful login finishes the screen, starts a new MainActivity and stores the user as
		// a UserBean.
		assertEquals(MainActivity.class.getName(), started(next(login)));
		assertEquals("zhang", DataSupport.findLast(UserBean.class).getLogin_name());

		// A fresh login screen is filled in with the last org and account.
		LoginActivity again = start(intent(LoginActivity.class));
		assertEquals(ORG, text(again, R.id.user_org_edit));
		assertEquals("zhang", text(again, R.id.user_account_edit));
		// Back on the login screen exits with status 0, which is caught as SecurityException.
		assertThrows(SecurityException.class, () -> again.onKeyDown(KeyEvent.KEYCODE_BACK,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(Integer.valueOf(0), exitStatus);
	}

	@Test
	public void registerActivatesAndLogsIn() throws Exception {
		LoginActivity login = start(intent(LoginActivity.class));
		click(login, R.id.tv_register);
		// Kept so that certify's result can be delivered back to login later.
		Intent toCertify = next(login);
		Activity certify = start(toCertify);
		assertEquals(str(R.string.main_regist_pager_title), text(certify, R.id.common_activity_title_textview));
		// An empty form fails the name check at once, before any request.
		click(certify, R.id.registerBtn);
		assertEquals(str(R.string.main_regist_name_empty), toast());
		type(certify, R.id.user_org_edit, ORG2);
		type(certify, R.id.nameEdit, "陈明");
		type(certify, R.id.certiIdEdit, "110101199001011234");
		click(certify, R.id.registerBtn);
		// Certify passes the org, name and ID check and starts RegisterActivity for a result.
		waitFor(() -> shadowOf(certify).peekNextStartedActivityForResult() != null);
		Intent toRegister = shadowOf(certify).getNextStartedActivityForResult().intent;
		RegisterActivity register = start(toRegister);
		type(register, R.id.phoneNumEdit, "13900000009");
		click(register, R.id.getCodeBtn);
		waitFor(() -> "60秒".equals(text(register, R.id.getCodeBtn)));
		// The code is read from the Backend's codes map, keyed by phone.
		type(register, R.id.codeEdit, backend.codes.get("13900000009"));
		type(register, R.id.passwordEdit, "new123");
		type(register, R.id.repasswordEdit, "new123");
		click(register, R.id.nextBtn);
		waitFor(register::isFinishing);
		ShadowActivity registered = shadowOf(register);
		// Results are passed by hand up the chain, from register to certify to login. Certify
		// finishes on it, and login fills in the account and password from it.
		shadowOf(certify).receiveResult(toRegister, registered.getResultCode(), registered.getResultIntent());
		assertTrue(certify.isFinishing());
		shadowOf(login).receiveResult(toCertify, shadowOf(certify).getResultCode(), shadowOf(certify).getResultIntent());
		assertEquals("13900000009", text(login, R.id.user_account_edit));
		assertEquals("new123", text(login, R.id.user_password_edit));
		// Logging in needs the org of the newly activated account.
		type(login, R.id.user_org_edit, ORG2);
		click(login, R.id.loginBtn);
		waitFor(login::isFinishing);
	}

	@Test
	public void findPasswordResetsAndLogsIn() throws Exception {
		LoginActivity login = start(intent(LoginActivity.class));
		click(login, R.id.tv_findpwd);
		Activity input = start(next(login));
		// Next with an empty org, then with an empty account, each gives its own toast before any
		// request.
		click(input, R.id.btn_next);
		assertEquals(str(R.string.main_regist_org_empty), toast());
		type(input, R.id.orgEdit, ORG);
		click(input, R.id.btn_next);
		assertEquals(str(R.string.main_regist_account_empty), toast());
		type(input, R.id.accountEdit, "zhang");
		click(input, R.id.btn_next);
		waitFor(() -> shadowOf(input).peekNextStartedActivity() != null);
		// zhang gets a choice screen, which shows the email address.
		ChoiceFindPswWayActivity choice = start(next(input));
		assertEquals("zhang@example.com", text(choice, R.id.emailTxt));
		click(choice, R.id.phoneTxt);
		Intent toFind = next(choice);
		// Choosing phone passes type 0 to FindPasswordActivity.
		assertEquals("0", toFind.getStringExtra("type"));
		FindPasswordActivity find = start(toFind);
		click(find, R.id.getCodeBtn);
		// Waits until the Backend holds a code for 13800000001.
		waitFor(() -> backend.codes.containsKey("13800000001"));
		type(find, R.id.codeEdit, backend.codes.get("13800000001"));
		type(find, R.id.passwordEdit, "xyz789");
		type(find, R.id.repasswordEdit, "xyz789");
		click(find, R.id.nextBtn);
		waitFor(find::isFinishing);
		// The reset hands back to an existing login screen through onNewIntent, which must fill in
		// the org and the new password.
		ActivityController<LoginActivity> back = Robolectric.buildActivity(LoginActivity.class).setup();
		back.newIntent(next(find));
		assertEquals(ORG, text(back.get(), R.id.user_org_edit));
		assertEquals("xyz789", text(back.get(), R.id.user_password_edit));
		click(back.get(), R.id.loginBtn);
		waitFor(back.get()::isFinishing);
	}

	@Test
	public void mainTabsShowTheirScreens() throws Exception {
		MainActivity main = start(intent(MainActivity.class));
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.rgHost);
		// Tab ids paired with the fragment each one shows, and fragments are tagged with their
		// simple class name.
		int[] ids = {R.id.rb2, R.id.rb3, R.id.rb4, R.id.rb5};
		Class<?>[] shown = {CourseFragment.class, ActiveTestFragment.class, QuestionFragment.class, MyFragment.class};
		for (int i = 0; i < ids.length; i++) {
			click(main, ids[i]);
			Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(shown[i].getSimpleName());
			assertTrue(fragment.isVisible());
		}
		// Switching by call rather than tap must also check rb2 and set the course title.
		main.setClickCourse();
		idle();
		assertEquals(R.id.rb2, tabs.getCheckedRadioButtonId());
		assertEquals(str(R.string.main_tab_course), text(main, R.id.modelTitleTxt));
		click(main, R.id.searchImg);
		assertEquals(SearchActivity.class.getName(), started(next(main)));
		main.setClickQuestion();
		assertEquals(R.id.rb4, tabs.getCheckedRadioButtonId());
		// Question and home are switched by call as well, and each checks its own tab.
		main.setClickHome();
		assertEquals(R.id.rb1, tabs.getCheckedRadioButtonId());
	}

	@Test
	public void backTwiceOrSettingsExitLeavesTheApp() throws Exception {
		MainActivity main = start(intent(MainActivity.class));
		// The first back only shows the exit hint. The second exits with 0 and stores isExitAPP as
		// true.
		main.onBackPressed();
		assertEquals(str(R.string.common_app_exit_hint), toast());
		assertEquals(null, exitStatus);
		main.onBackPressed();
		assertEquals(Integer.valueOf(0), exitStatus);
		assertTrue(app.getSharedPreferences("mlds", 0).getBoolean("isExitAPP", false));

		exitStatus = null;
		MainActivity again = start(intent(MainActivity.class));
		click(again, R.id.rb5);
		click(again, R.id.settingBtn);
		Intent toSetting = next(again);
		SettingActivity setting = start(toSetting);
		// Exit finishes settings, and delivering its result to MainActivity makes that activity
		// call System.exit with 0.
		click(setting, R.id.exitBtn);
		assertTrue(setting.isFinishing());
		assertThrows(SecurityException.class, () -> shadowOf(again).receiveResult(toSetting,
				shadowOf(setting).getResultCode(), null));
		assertEquals(Integer.valueOf(0), exitStatus);
	}

	@Test
	public void searchListsMatchingCourses() throws Exception {
		// Search runs after loginAs because a request with no token gets the 401 path, as
		// expiredSessionOpensLogin shows.
		MainActivity main = loginAs(intent(MainActivity.class), ORG, "zhang", "abc123");
		click(main, R.id.searchBtn);
		SearchActivity search = start(next(main));
		// An empty keyword gives a toast without a request.
		click(search, R.id.searchBtn);
		assertEquals(str(R.string.search_keyword_empty), toast());
		type(search, R.id.keywordEdit, "安全");
		click(search, R.id.searchBtn);
		ListView results = (ListView) search.findViewById(R.id.resultLv);
		waitFor(() -> results.getAdapter() != null);
		// Two matches come back, listed by title.
		assertEquals(2, results.getAdapter().getCount());
		assertEquals("安全生产基础", results.getAdapter().getItem(0));
	}

	@Test
	public void readingMessagesClearsTheUnreadDot() throws Exception {
		MainActivity main = loginAs(intent(MainActivity.class), ORG, "zhang", "abc123");
		// The unread dot starts out visible for the logged-in user.
		View dot = main.findViewById(R.id.hitImage);
		assertEquals(View.VISIBLE, dot.getVisibility());
		click(main, R.id.messageBtn);
		MessageActivity messages = start(next(main));
		ListView list = (ListView) messages.findViewById(R.id.messageLv);
		waitFor(() -> list.getAdapter().getCount() == 3);
		// Reading message 0 leaves one unread and the dot stays. Reading it again and then reading
		// message 1 leaves none and hides the dot, so a message already read is not counted twice.
		list.performItemClick(null, 0, 0);
		assertEquals(1, DataSupport.findLast(UserBean.class).getUnread_count());
		assertEquals(View.VISIBLE, dot.getVisibility());
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 1, 1);
		assertEquals(0, DataSupport.findLast(UserBean.class).getUnread_count());
		assertEquals(View.INVISIBLE, dot.getVisibility());
	}

	@Test
	public void scannedClassIsSignedIn() throws Exception {
		MainActivity main = loginAs(intent(MainActivity.class), ORG, "zhang", "abc123");
		// A scan result comes in as requestCode 1, with the code in the result extra. class-001
		// gives a success toast naming the class, and class-404 gives the sign error toast.
		main.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("result", "class-001"));
		waitFor(() -> "签到成功：安全生产培训班".equals(toast()));
		main.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("result", "class-404"));
		waitFor(() -> str(R.string.sign_error).equals(toast()));
	}

	@Test
	public void networkLossShowsBannerAndHint() throws Exception {
		MainActivity main = start(intent(MainActivity.class));
		ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
		// A null active network plus a connectivity broadcast counts as loss, so the banner, hint
		// and toast all appear.
		shadowOf(manager).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.networkView).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.networkHint).getVisibility());
		assertEquals(str(R.string.common_network_wrong), toast());
		// A connected Wi-Fi network hides both again.
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		assertEquals(View.GONE, main.findViewById(R.id.networkView).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.networkHint).getVisibility());
		// The banner opens the system settings.
		click(main, R.id.networkView);
		assertEquals(Settings.ACTION_SETTINGS, next(main).getAction());
	}

	@Test
	public void resultsAreRoutedToTheirTabs() throws Exception {
		MainActivity main = start(intent(MainActivity.class));
		click(main, R.id.rb2);
		// On the course tab, result 60001 must bring the tabs back to rb1 while the course
		// fragment can still be found by its tag.
		main.onActivityResult(60001, Activity.RESULT_OK, null);
		idle();
		assertEquals(R.id.rb1, ((RadioGroup) main.findViewById(R.id.rgHost)).getCheckedRadioButtonId());
		assertTrue(FragmentController.getInstance(main, main)
				.findFragmentByName(str(R.string.main_menu_fragment_tag_course)) instanceof CourseFragment);
		// 50009 is only delivered, and the test passes as long as it does not throw.
		main.onActivityResult(50009, Activity.RESULT_OK, null);
	}

	@Test
	public void activeTabCallsReachTheFragment() throws Exception {
		MainActivity main = start(intent(MainActivity.class));
		click(main, R.id.rb3);
		// Calls on MainActivity must reach the active fragment's WebView, reminder text and
		// refresh layout.
		main.remember("http://localhost/active");
		assertEquals("http://localhost/active", shadowOf((WebView) main.findViewById(R.id.webView)).getLastLoadedUrl());
		main.showRemember("第3题");
		assertEquals("第3题", text(main, R.id.rememberTxt));
		SwipeRefreshLayout refresh = (SwipeRefreshLayout) main.findViewById(R.id.refreshLayout);
		refresh.setRefreshing(true);
		main.activeOnRefreshComplete();
		assertTrue(!refresh.isRefreshing());
	}

	@Test
	public void pushIntentOpensMessagesThroughLogin() throws Exception {
		// A push intent carries id and type, and after login the new MainActivity opens
		// MessageActivity.
		Intent push = intent(MainActivity.class).putExtra("id", "7").putExtra("type", "1");
		MainActivity main = loginAs(push, ORG, "zhang", "abc123");
		assertEquals(MessageActivity.class.getName(), started(next(main)));
		ActivityController<MainActivity> running = Robolectric.buildActivity(MainActivity.class).setup();
		// While the activity is already running, onNewIntent with the same extras also opens
		// messages.
		running.newIntent(push);
		assertEquals(MessageActivity.class.getName(), started(next(running.get())));
	}

	@Test
	public void expiredSessionOpensLogin() throws Exception {
		// With no login no token is sent. RequestTask's 401 path then opens LoginActivity with
		// isReLogin, and code 7 still shows a toast.
		SearchActivity search = start(intent(SearchActivity.class));
		type(search, R.id.keywordEdit, "安全");
		click(search, R.id.searchBtn);
		waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
		Intent relogin = next(search);
		assertEquals(LoginActivity.class.getName(), started(relogin));
		assertTrue(relogin.getBooleanExtra("isReLogin", false));
		assertNotNull(toast());
	}
}
