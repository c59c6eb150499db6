/*
 * RelativeLayout that registers itself with the skin subject when constructed, using the
 * constructor that layout inflation calls.
 */
package com.pelvolix.mlds.common.base.model.skin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.pelvolix.mlds.common.base.model.skin.ChangeSkinObservedSubject;

/**
 * 可换肤的RelativeLayout
 */
public class SkinRelativeLayout extends RelativeLayout {

	public SkinRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		ChangeSkinObservedSubject.getInstance().attach(this);
	}
}
