/*
 * Builds a centred popup in code from a vertical layout of title, content and one button, sized to
 * wrap them. Callers fill in and wire those views through the getters, then call showPopup with
 * any view of the target window. focusable and outsideTouchable are applied as given, so they
 * decide whether the popup takes keys and whether outside touches reach it.
 */
package com.pelvolix.mlds.common.myview.popupwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 屏幕中间的提示框：标题、内容和右侧按钮
 */
public class CenterPopupWindow extends PopupWindow {
	private final TextView title;
	private final TextView content;
	private final Button rightBtn;

	public CenterPopupWindow(Context context, boolean focusable, boolean outsideTouchable) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		title = new TextView(context);
		content = new TextView(context);
		rightBtn = new Button(context);
		layout.addView(title);
		layout.addView(content);
		layout.addView(rightBtn);
		setContentView(layout);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(focusable);
		setOutsideTouchable(outsideTouchable);
	}

	public void showPopup(View parent) {
		// The parent only supplies the window, and Gravity.CENTER with zero offsets places the
		// popup in the middle of it.
		showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	public TextView getTitle() {
		return title;
	}

	public TextView getContent() {
		return content;
	}

	public Button getRightBtn() {
		return rightBtn;
	}
}
