/*
 * Rechecks an input's delete button after each edit, using the same rule as the focus listener.
 */
package com.pelvolix.mlds.common.myview.button;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * 输入框有焦点且有内容时显示删除按钮
 */
public class MyTextSwitcher implements TextWatcher {
	private final View delBtn;
	private final EditText editText;

	public MyTextSwitcher(View delBtn, EditText editText) {
		this.delBtn = delBtn;
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Reads the EditText rather than s because the rule also needs focus: typing into a
		// focused empty field shows the button, and clearing it hides the button.
		MyOnFocusChangeListener.showDelBtn(delBtn, editText);
	}
}
