/*
 * A LinearLayout that hides the soft keyboard on each touch-down inside it, before its children
 * handle the event, then notifies an optional listener.
 */
package com.pelvolix.mlds.common.myview.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

/**
 * 点击布局任意位置时隐藏软键盘
 */
public class HiddenKeyBookLayout extends LinearLayout {
	private MyOnTouchListener listener;

	public HiddenKeyBookLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Overloads rather than overrides View.setOnTouchListener, since it takes a MyOnTouchListener,
	 * and the listener's return value is ignored.
	 */
	public void setOnTouchListener(MyOnTouchListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Acts only on ACTION_DOWN, so each gesture hides the keyboard once, and the super result
		// is returned, so children still receive the touch.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getWindowToken(), 0);
			if (listener != null) {
				listener.onTouch(this, ev);
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	public interface MyOnTouchListener {
		boolean onTouch(View view, MotionEvent event);
	}
}
