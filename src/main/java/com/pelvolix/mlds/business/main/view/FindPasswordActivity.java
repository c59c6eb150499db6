/*
 * Runs password recovery in two requests. The intent supplies organisation, account, company id
 * and both contacts, and type picks which contact becomes target. The get-code button sends a code
 * request and, once it returns, is locked for a 60 second countdown. Next checks the inputs
 * locally and sends the reset request; on success the user returns to LoginActivity with the
 * fields filled in. Both handlers are created in initEvent, so onClick depends on initEvent having
 * run.
 */
package com.pelvolix.mlds.business.main.view;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvolix.mlds.business.main.R;
import com.pelvolix.mlds.common.base.activity.SimpleActivity;
import com.pelvolix.mlds.common.base.request.BaseLoadRequestHandler;
import com.pelvolix.mlds.common.base.request.LoadRequesHandlerCallBack;
import com.pelvolix.mlds.common.utils.StringUtils;
import com.pelvolix.mlds.common.utils.ToastUtils;
import com.pelvolix.mlds.component.http.RequestParams;
import com.pelvolix.mlds.component.http.RequestTask;

import java.util.Map;

/**
 * 找回密码：向手机（type为"0"）或邮箱（type为"1"）发验证码，验证后设置新密码
 */
public class FindPasswordActivity extends SimpleActivity {
	private EditText codeEdit, passwordEdit, repasswordEdit;
	private TextView getCodeBtn;
	/**
	 * target is the phone number or email address the code is sent to and the reset request is
	 * tied to.
	 */
	private String org, account, target;
	/**
	 * Set only after a code request has returned; finish cancels it so that its callbacks stop
	 * updating the button once the page closes.
	 */
	private CountDownTimer timer;
	private BaseLoadRequestHandler getCodeHandler, resetHandler;

	@Override
	public int getLayout() {
		return R.layout.main_find_password;
	}

	@Override
	protected void initEvent() {
		Intent intent = getIntent();
		org = intent.getStringExtra(InputAccoutMsgActivity.ORG);
		account = intent.getStringExtra(InputAccoutMsgActivity.ACCOUNT);
		// Any type other than "0", including a missing one, selects the email.
		target = intent.getStringExtra("0".equals(intent.getStringExtra("type"))
				? InputAccoutMsgActivity.USER_PHONE : InputAccoutMsgActivity.USER_EMAIL);
		((TextView) findViewById(R.id.common_activity_title_textview)).setText(R.string.main_regist_findpwd_pager_title);
		((TextView) findViewById(R.id.targetTxt)).setText(getString(R.string.main_findpsw_code_to, target));
		codeEdit = (EditText) findViewById(R.id.codeEdit);
		passwordEdit = (EditText) findViewById(R.id.passwordEdit);
		repasswordEdit = (EditText) findViewById(R.id.repasswordEdit);
		getCodeBtn = (TextView) findViewById(R.id.getCodeBtn);
		getCodeBtn.setOnClickListener(this);
		findViewById(R.id.nextBtn).setOnClickListener(this);
		findViewById(R.id.common_activity_backImage).setOnClickListener(this);

		getCodeHandler = new BaseLoadRequestHandler(this,
				new LoadRequesHandlerCallBack() {
					@Override
					public void onSuccess(Map<String, Object> res, String result) {
						// The toast tells a result of "1" apart from any other value or a
						// non-object response, but the countdown starts in both cases.
						ToastUtils.show(mContext, res != null && "1".equals(res.get("result"))
								? R.string.main_regist_code_send_notice : R.string.main_regist_code_send_fail_notice);
						// 验证码请求返回后，开始计时
						getCodeBtn.setOnClickListener(null);
						getCodeBtn.setText("60秒");
						timer = new CountDownTimer(60000, 1000) {
							@Override
							public void onTick(long millisUntilFinished) {
								// Rounds up so that the label counts down from 60 to 1; for
								// example, 58990 ms left gives (58990 + 999) / 1000 = 59 rather
								// than 58.
								getCodeBtn.setText((millisUntilFinished + 999) / 1000 + "秒");
							}

							@Override
							public void onFinish() {
								getCodeBtn.setText("获取");
								getCodeBtn.setOnClickListener(FindPasswordActivity.this);
							}
						}.start();
					}
				});

		resetHandler = new BaseLoadRequestHandler(this,
				new LoadRequesHandlerCallBack() {
					@Override
					public void onSuccess(Map<String, Object> res, String result) {
						// A null map or a result other than "1" keeps the user on this page with a
						// failure toast.
						if (res == null || !"1".equals(res.get("result"))) {
							ToastUtils.show(mContext, R.string.main_findpsw_fail_hint);
							return;
						}
						// 回到登录页面并填好机构、账户和新密码
						Intent intent = new Intent(mContext, LoginActivity.class);
						// CLEAR_TOP together with SINGLE_TOP returns to an existing LoginActivity
						// further down the stack, closes the pages above it, and delivers these
						// extras to that instance instead of creating a new one.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtra("org", org);
						intent.putExtra("account", account);
						// The password is read from the field again, so it is the trimmed text as
						// it stands when the response arrives.
						intent.putExtra("psw", passwordEdit.getText().toString().trim());
						startActivity(intent);
						finish();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_activity_backImage:
			finish();
			break;
		case R.id.getCodeBtn:
			getCodeHandler.sendRequest(RequestTask.getUrl("user/getSIMVcode"),
					RequestParams.getCodeParams(target, org, "findPwd", account));
			break;
		case R.id.nextBtn:
			String code = codeEdit.getText().toString().trim();
			String password = passwordEdit.getText().toString().trim();
			String repassword = repasswordEdit.getText().toString().trim();
			// The checks run in order and stop at the first failure, so only one toast appears.
			if (StringUtils.isEmpty(code)) {
				ToastUtils.show(mContext, R.string.main_regist_vode_empty);
			} else if (StringUtils.isEmpty(password)) {
				ToastUtils.show(mContext, R.string.main_regist_pwd_empty);
			} else if (StringUtils.isEmpty(repassword)) {
				ToastUtils.show(mContext, R.string.main_regist_repwd_empty);
			} else if (password.matches("[0-9]*") || password.matches("[a-zA-Z]*")) {
				ToastUtils.show(mContext, R.string.main_regist_pwd_fit_empty);
			} else if (!password.equals(repassword)) {
				ToastUtils.show(mContext, R.string.main_regist_repwd_wrong);
			} else {
				// The company id is read directly from the intent here, whereas org and account
				// were stored in fields.
				resetHandler.sendRequest(RequestTask.getUrl("user/resetPassword"),
						RequestParams.getRegisterParams(getIntent().getStringExtra(InputAccoutMsgActivity.COMPANY_ID),
								account, target, password, code, "findPwd"));
			}
			break;
		}
	}

	@Override
	public void finish() {
		// timer is null when no code request has returned yet.
		if (timer != null) {
			timer.cancel();
		}
		super.finish();
	}

	@Override
	public SimpleControllerImpl getController() {
		return null;
	}
}
