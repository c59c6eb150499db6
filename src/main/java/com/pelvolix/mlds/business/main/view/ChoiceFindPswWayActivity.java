/*
 * Lets the user choose phone or email for password recovery and shows both values taken from the
 * intent. It forwards every extra it received to FindPasswordActivity and adds a type extra, which
 * FindPasswordActivity reads to decide where the code is sent.
 */
package com.pelvolix.mlds.business.main.view;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelvolix.mlds.business.main.R;
import com.pelvolix.mlds.common.base.activity.SimpleActivity;

/**
 * 选择找回密码的方式：手机或邮箱
 */
public class ChoiceFindPswWayActivity extends SimpleActivity {

	@Override
	public int getLayout() {
		return R.layout.main_choice_find_way;
	}

	@Override
	protected void initEvent() {
		((TextView) findViewById(R.id.common_activity_title_textview)).setText(R.string.main_regist_findpwd_pager_title);
		findViewById(R.id.common_activity_backImage).setOnClickListener(this);
		TextView phoneTxt = (TextView) findViewById(R.id.phoneTxt);
		TextView emailTxt = (TextView) findViewById(R.id.emailTxt);
		phoneTxt.setText(getIntent().getStringExtra(InputAccoutMsgActivity.USER_PHONE));
		emailTxt.setText(getIntent().getStringExtra(InputAccoutMsgActivity.USER_EMAIL));
		phoneTxt.setOnClickListener(this);
		emailTxt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.common_activity_backImage) {
			finish();
			return;
		}
		Intent intent = new Intent(this, FindPasswordActivity.class);
		intent.putExtras(getIntent());
		// Every click other than back reaches this line, so phone gives "0" and anything else,
		// namely the email text, gives "1". This replaces any incoming type extra that was copied
		// above.
		intent.putExtra("type", v.getId() == R.id.phoneTxt ? "0" : "1");
		startActivity(intent);
	}

	@Override
	public SimpleControllerImpl getController() {
		return null;
	}
}
