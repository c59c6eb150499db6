/*
 * Process-wide singleton that collects the views taking part in skin changes. Each
 * SkinRelativeLayout adds itself when created, and detachAll empties the list; until then the list
 * holds references to every attached view.
 */
package com.pelvolix.mlds.common.base.model.skin;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 换肤的被观察者，持有需要换肤的view
 */
public class ChangeSkinObservedSubject {
	private static final ChangeSkinObservedSubject instance = new ChangeSkinObservedSubject();
	private final List<View> views = new ArrayList<View>();

	public static ChangeSkinObservedSubject getInstance() {
		return instance;
	}

	public void attach(View view) {
		views.add(view);
	}

	public void detachAll() {
		views.clear();
	}
}
