/*
 * Base class for all pages. onCreate sets mContext and creates a loading dialog, and every resume
 * records the page in RequestTask.currentActivity. Subclasses must call super.onCreate before they
 * use loadDialog.
 */
package com.pelvolix.mlds.common.base.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.pelvolix.mlds.common.base.view.dialog.BaseLoadDialog;
import com.pelvolix.mlds.component.http.RequestTask;

/**
 * 所有页面的基类，提供上下文和加载框
 */
public class BaseActivity extends ActionBarActivity {
	protected Context mContext;
	protected BaseLoadDialog loadDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		loadDialog = new BaseLoadDialog();
		loadDialog.createLoadDialog(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on resume rather than on create, so a page becomes current again when the user
		// returns to it.
		RequestTask.currentActivity = this;
	}
}
