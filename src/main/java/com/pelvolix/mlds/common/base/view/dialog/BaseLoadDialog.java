/*
 * Wraps one ProgressDialog that the back key cannot cancel. createLoadDialog must run before the
 * other methods, which all use the dialog it builds.
 */
package com.pelvolix.mlds.common.base.view.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 网络请求时的加载框
 */
public class BaseLoadDialog {
	private ProgressDialog dialog;

	public void createLoadDialog(Context context) {
		dialog = new ProgressDialog(context);
		dialog.setCancelable(false);
	}

	public void loadHint(String hint) {
		dialog.setMessage(hint);
	}

	public void loadDialogShow() {
		dialog.show();
	}

	public void loadDialogDismiss() {
		dialog.dismiss();
	}
}
