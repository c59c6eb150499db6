/*
 * Settings page with back and exit buttons. Both close the page, and only exit sets RESULT_OK
 * first, so the caller can tell the two apart.
 */
package com.pelvolix.mlds.business.setting.view;

import android.view.View;
import android.widget.TextView;

import com.pelvolix.mlds.business.main.R;
import com.pelvolix.mlds.common.base.activity.SimpleActivity;

/**
 * 设置：退出应用
 */
public class SettingActivity extends SimpleActivity {

	@Override
	public int getLayout() {
		return R.layout.setting_activity_main;
	}

	@Override
	protected void initEvent() {
		((TextView) findViewById(R.id.common_activity_title_textview)).setText(R.string.setting_title);
		findViewById(R.id.common_activity_backImage).setOnClickListener(this);
		findViewById(R.id.exitBtn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// 退出按钮返回RESULT_OK，主页面随后关闭应用
		if (v.getId() == R.id.exitBtn) {
			setResult(RESULT_OK);
		}
		// Back leaves the result unset, which reaches the caller as RESULT_CANCELED.
		finish();
	}

	@Override
	public SimpleControllerImpl getController() {
		return null;
	}
}
