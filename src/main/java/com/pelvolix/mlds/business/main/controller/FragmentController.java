/*
 * Looks up fragments of the given activity by tag through its support fragment manager.
 * getInstance builds a new controller on every call instead of sharing one, and findFragmentByName
 * returns null when no fragment has that tag.
 */
package com.pelvolix.mlds.business.main.controller;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * 按标签查找主页面的fragment
 */
public class FragmentController {
	private final FragmentActivity activity;

	private FragmentController(FragmentActivity activity) {
		this.activity = activity;
	}

	public static FragmentController getInstance(FragmentActivity activity, SwitchFragmentImpl switchFragment) {
		return new FragmentController(activity);
	}

	public Fragment findFragmentByName(String name) {
		return activity.getSupportFragmentManager().findFragmentByTag(name);
	}

	public interface SwitchFragmentImpl {
		void switchFragment(Fragment fragment, String tag, String title);
	}
}
