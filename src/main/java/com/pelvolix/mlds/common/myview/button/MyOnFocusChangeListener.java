/*
 * Reapplies the delete-button rule on focus change. showDelBtn is shared with MyTextSwitcher, so
 * focus and typing use one rule.
 */
package com.pelvolix.mlds.common.myview.button;

import android.view.View;
import android.widget.EditText;

/**
 * 输入框失去焦点时隐藏删除按钮
 */
public class MyOnFocusChangeListener implements View.OnFocusChangeListener {
	private final View delBtn;
	private final EditText editText;

	public MyOnFocusChangeListener(View delBtn, EditText editText) {
		this.delBtn = delBtn;
		this.editText = editText;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		showDelBtn(delBtn, editText);
	}

	static void showDelBtn(View delBtn, EditText editText) {
		// GONE rather than INVISIBLE, so the hidden button also gives up its space.
		delBtn.setVisibility(editText.hasFocus() && editText.length() > 0 ? View.VISIBLE : View.GONE);
	}
}
