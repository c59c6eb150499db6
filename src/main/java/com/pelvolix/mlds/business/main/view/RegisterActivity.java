/*
 * Implements a user activation form: the user requests an SMS code for a phone number, then
 * submits the code together with a password typed twice. Both requests go through
 * RequestTask.task, and their replies are delivered as Message objects to one of two Handlers,
 * which switch on msg.what. The code handler also runs the resend countdown, because a Timer posts
 * what=999 once a second and the handler updates the button. Success returns the phone and
 * password to the calling activity with RESULT_OK and closes the screen. The company and user ids
 * used in both requests are read from the launch intent in initEvent.
 */
package com.pelvolix.mlds.business.main.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolix.mlds.business.main.R;
import com.pelvolix.mlds.common.base.activity.SimpleActivity;
import com.pelvolix.mlds.common.base.bean.BaseJson;
import com.pelvolix.mlds.common.utils.ActivityUtils;
import com.pelvolix.mlds.common.utils.PhoneUtils;
import com.pelvolix.mlds.common.utils.ResourceUtils;
import com.pelvolix.mlds.common.utils.StringUtils;
import com.pelvolix.mlds.common.utils.ToastUtils;
import com.pelvolix.mlds.component.http.RequestParams;
import com.pelvolix.mlds.component.http.RequestTask;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 注册页面
 */
public class RegisterActivity extends SimpleActivity {
	private EditText phoneNumEdit, codeEdit, passwordEdit, repasswordEdit;
	private TextView titleTxt;

	private ImageView backBtn;
	private Button nextBtn;
	private TextView getCodeBtn;
	private String strPhone, mRightCode, mInputCode, strPassword;
	private String companyName, companyId, userId,certiIdNum,strName;
	/**
	 * Countdown value in seconds. Decremented only on the handler's thread and read by the timer
	 * thread.
	 */
	private int time = 60;

	private String result;
	private Timer timer;

	private void scheduleTimer() {
		// Removing the listener disables the button until the countdown reaches 0 and reattaches
		// it.
		getCodeBtn.setOnClickListener(null);
		time = 60;
		getCodeBtn.setText(time + "秒");
		// A second reply (the button tapped twice before the first one came) replaces the
		// running countdown, so only one timer ticks and finish cancels it.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		// The first tick comes after 1000 ms and the rest follow every 1000 ms. The timer thread
		// only posts messages, and the handler does the decrement. The timer stops once it reads
		// time at 1 or below, and it still posts that last tick, so the handler's step from 1 to 0
		// restores the button.
		timer.schedule(new TimerTask() {
			public void run() {
				if (time <= 1) {
					timer.cancel();
				}
				Message message = new Message();
				message.what = 999;
				getCodeHandler.sendMessage(message);

			}
		}, 1000, 1000);
	}

	/**
	 * Created during construction on the main thread, so every message callback runs on the UI
	 * thread and can touch views.
	 */
	private Handler getCodeHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			// This handler receives 1, 3, 4, 7 and 8 from RequestTask.task plus 999 from the
			// countdown timer.
			switch (msg.what) {
			case 1:

				loadDialog.loadDialogShow();

				break;

			case 3:

				// A result of "1" shows the sent notice, and anything else shows the failure
				// notice. A parse error is only printed.
				try {
					JSONObject jsonObject = new JSONObject(
							(String) msg.obj);

					if (jsonObject.getString("result").equals("1")) {
						ToastUtils.show(
								RegisterActivity.this,
								ResourceUtils
										.getString(R.string.main_regist_code_send_notice));

					} else {
						ToastUtils.show(
								RegisterActivity.this,
								ResourceUtils
										.getString(R.string.main_regist_code_send_fail_notice));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				// The dialog is closed and the countdown started whatever the reply said,
				// including after a parse error.
				loadDialog.loadDialogDismiss();

				// 验证码请求返回后，开始计时
				scheduleTimer();
				break;

			case 4:

				loadDialog.loadDialogDismiss();

				ToastUtils.show(
						RegisterActivity.this.mContext,ResourceUtils
										.getString(R.string.main_regist_ask_fail_hint));
				break;

			case 999:
				time--;

				// For example, when time goes from 2 to 1 the button shows "1秒". On the next tick
				// time reaches 0, the text resets and clicks work again.
				if (time > 0) {

					getCodeBtn.setText(time + "秒");
				} else {
					getCodeBtn.setText("获取");
					getCodeBtn.setOnClickListener(RegisterActivity.this);
				}
				break;
			case 7:

				loadDialog.loadDialogDismiss();

				BaseJson baseJson = (BaseJson) msg.obj;
				ToastUtils.show(
						RegisterActivity.this.mContext,
						 baseJson.getMsg());

				break;
			case 8:

				loadDialog.loadDialogDismiss();

				ToastUtils.show(
						RegisterActivity.this.mContext,ResourceUtils
										.getString(R.string.request_timeout_error));
				break;

			default:
				break;
			}
			return true;
		}
	});

	/**
	 * Uses the same message codes as getCodeHandler, but has no countdown case.
	 */
	private Handler registerHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {
			case 1:

				loadDialog.loadDialogShow();
				break;

			case 3:

				try {
					JSONObject jsonObject = new JSONObject(
							(String) msg.obj);
					result = jsonObject.getString("result");

					// Only "1" counts as success. The phone and password go back in the result
					// intent so the caller can use them, and the toast is still shown after
					// finish.
					if (result.equals("1")) {

						Intent intent = new Intent();
						intent.putExtra("phone", strPhone);
						intent.putExtra("password", strPassword);
						setResult(RESULT_OK, intent);// 返回登录页面
						ActivityUtils.finishActivity(mContext);

						ToastUtils.show(
								RegisterActivity.this.mContext,
								ResourceUtils
										.getString(R.string.main_regist_success_hint));

					} else {

						ToastUtils.show(
								RegisterActivity.this.mContext,
								ResourceUtils
										.getString(R.string.main_regist_fail_hint));
					}

				} catch (Exception e) {
					// A body that is not JSON, or has no result key, shows the same notice as a
					// failed request.
					e.printStackTrace();
					ToastUtils.show(
							RegisterActivity.this.mContext,ResourceUtils
											.getString(R.string.main_regist_ask_fail_hint));
				}

				// Runs after success, failure and parse error alike.
				loadDialog.loadDialogDismiss();

				break;
			case 4:

				loadDialog.loadDialogDismiss();


				ToastUtils.show(
						RegisterActivity.this.mContext,ResourceUtils
										.getString(R.string.main_regist_ask_fail_hint));
				break;
			case 7:

				loadDialog.loadDialogDismiss();

				BaseJson baseJson = (BaseJson) msg.obj;
				ToastUtils.show(
						RegisterActivity.this.mContext,
						baseJson.getMsg());

				break;
			case 8:

				loadDialog.loadDialogDismiss();

				ToastUtils.show(
						RegisterActivity.this.mContext,ResourceUtils
										.getString(R.string.request_timeout_error));
				break;
			default:
				break;
			}
			return true;
		}
	});

	@Override
	public int getLayout() {
		return R.layout.main_login_register2;
	}

	@Override
	protected void initView() {

		nextBtn = (Button) findViewById(R.id.nextBtn);
		getCodeBtn = (TextView) findViewById(R.id.getCodeBtn);
		phoneNumEdit = (EditText) findViewById(R.id.phoneNumEdit);
		codeEdit = (EditText) findViewById(R.id.codeEdit);
		passwordEdit = (EditText) findViewById(R.id.passwordEdit);
		repasswordEdit = (EditText) findViewById(R.id.repasswordEdit);

		titleTxt = (TextView) findViewById(R.id.common_activity_title_textview);
		backBtn = (ImageView) findViewById(R.id.common_activity_backImage);

	}

	@Override
	protected void initEvent() {

		// Each extra is null when the caller did not supply it, and that null is passed into the
		// request parameters.
		userId = getIntent().getStringExtra("userId");
		companyId = getIntent().getStringExtra("companyId");
		companyName = getIntent().getStringExtra("companyName");
		certiIdNum = getIntent().getStringExtra("certiIdNum");
		strName = getIntent().getStringExtra("strName");

		// 标题栏返回键
		backBtn.setOnClickListener(this);

		nextBtn.setOnClickListener(this);

		getCodeBtn.setOnClickListener(this);
		mRightCode = "";

		titleTxt.setText(ResourceUtils
				.getString(R.string.main_regist_pager_title));
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {

		// 标题栏返回键
		case R.id.common_activity_backImage:

			ActivityUtils.finishActivity(mContext);

			break;
		case R.id.getCodeBtn:

			// This path checks the network and that the phone is non-empty, but not the phone
			// length the submit path requires.
			if (!PhoneUtils.isNetworkOk(mContext)) {
				ToastUtils.show(
						RegisterActivity.this.mContext,
						 ResourceUtils
								.getString(R.string.common_network_wrong));
				return;
			}

			strPhone = phoneNumEdit.getText().toString().trim();
			if (StringUtils.isEmpty(strPhone)) {
				ToastUtils.show(
						RegisterActivity.this.mContext,
						ResourceUtils
								.getString(R.string.main_regist_phone_empty));
				return;
			}

			// The reply goes to getCodeHandler, whose case 3 starts the countdown.
			RequestTask.task(
					RequestTask.getUrl("user/getSIMVcode"),
					RequestParams
							.getCodeParams(strPhone, companyName,
									"activeUser",userId),
					getCodeHandler);

			break;
		case R.id.nextBtn:

			// Checks run in a fixed order, and the first failure shows its toast and returns. The
			// order is phone present, at least 11 characters, code present, password present,
			// repeat present, password not all digits, not all letters, and both passwords equal.
			strPhone = phoneNumEdit.getText().toString().trim();
			if (StringUtils.isEmpty(strPhone)) {
				ToastUtils.show(
						RegisterActivity.this.mContext,
						ResourceUtils
								.getString(R.string.main_regist_phone_empty));
				return;
			}
			// A 10-character number is rejected. Eleven or more characters pass, because only the
			// lower bound is checked.
			if (strPhone.length() < 11) {
				ToastUtils.show(
						RegisterActivity.this.mContext,
						ResourceUtils
								.getString(R.string.main_regist_phone_wrong_type));
				return;
			}

			mInputCode = codeEdit.getText().toString().trim();
			if (StringUtils.isEmpty(mInputCode)) {
				ToastUtils.show(
						RegisterActivity.this.mContext,
						ResourceUtils
								.getString(R.string.main_regist_vode_empty));
				return;
			}

			strPassword = passwordEdit.getText().toString().trim();
			if (StringUtils.isEmpty(strPassword)) {
				ToastUtils.show(
						RegisterActivity.this.mContext,
						ResourceUtils
								.getString(R.string.main_regist_pwd_empty));
				return;
			}

			String strRepassword = repasswordEdit.getText().toString().trim();
			if (StringUtils.isEmpty(strRepassword)) {
				ToastUtils.show(
						RegisterActivity.this.mContext,
						ResourceUtils
								.getString(R.string.main_regist_repwd_empty));
				return;
			}

			// 判断密码是否全为数字
			Pattern p = Pattern
					.compile("[0-9]*");
			Matcher m = p.matcher(strPassword);
			// The whole password must match. For example, "12345678" matches and is rejected,
			// while "abc123" fails both patterns and passes. An empty password would match, but it
			// was already rejected above.
			if (m.matches()) {
				ToastUtils.show(
						RegisterActivity.this.mContext,
						ResourceUtils
								.getString(R.string.main_regist_pwd_fit_empty));
				return;
			}

			// 判断密码是否全为字母
			p = Pattern.compile("[a-zA-Z]*");
			m = p.matcher(strPassword);
			if (m.matches()) {
				ToastUtils.show(
						RegisterActivity.this.mContext,
						ResourceUtils
								.getString(R.string.main_regist_pwd_fit_empty));
				return;
			}

			// Both values are trimmed before the comparison, so leading and trailing spaces do not
			// cause a mismatch.
			if (!strPassword.equals(strRepassword)) {
				ToastUtils.show(
						RegisterActivity.this.mContext,
						 ResourceUtils
								.getString(R.string.main_regist_repwd_wrong));
				return;
			}

			// 发起激活用户请求
			RequestTask.task(
					RequestTask.getUrl("user/activateUser"),
					RequestParams
							.getRegisterParams(companyId, userId,
									strPhone, strPassword, mInputCode,
									"activeUser"), registerHandler);

			break;

		}

	}

	@Override
	public void finish() {
		try {
			// Cancelling stops further ticks, so no 999 messages are posted after the screen
			// closes.
			if (timer != null) {
				timer.cancel();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.finish();
	}

	@Override
	public SimpleControllerImpl getController() {
		return null;
	}
}
