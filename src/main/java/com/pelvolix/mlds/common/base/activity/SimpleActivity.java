/*
 * Template activity: onCreate sets the layout from getLayout and then runs initView and initEvent
 * in that order, so the views exist before events are wired. The default onClick does nothing, and
 * SimpleControllerImpl is an empty marker interface.
 */
package com.pelvolix.mlds.common.base.activity;

import android.os.Bundle;
import android.view.View;

/**
 * 简单页面：设置布局后依次初始化控件和事件
 */
public abstract class SimpleActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayout());
		initView();
		initEvent();
	}

	public abstract int getLayout();

	protected abstract void initEvent();

	public abstract SimpleControllerImpl getController();

	protected void initView() {
	}

	@Override
	public void onClick(View v) {
	}

	public interface SimpleControllerImpl {
	}
}
