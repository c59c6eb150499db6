/*
 * Switches the fragment shown in one container. It hides the current fragment, then shows the new
 * one if it is already added, or otherwise adds it with its simple class name as the tag. current
 * follows the last fragment passed in.
 */
package com.pelvolix.mlds.common.base.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * 底部RadioGroup切换fragment：隐藏当前的，显示或添加新的
 */
public class RadioGroupFragmentManager {
	private final FragmentManager fragmentManager;
	private final int containerId;
	private Fragment current;

	public RadioGroupFragmentManager(FragmentManager fragmentManager, int containerId) {
		this.fragmentManager = fragmentManager;
		this.containerId = containerId;
	}

	public void switchFragments(Fragment fragment) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (current != null) {
			transaction.hide(current);
		}
		if (fragment.isAdded()) {
			transaction.show(fragment);
		} else {
			String tag = fragment.getClass().getSimpleName();
			// Removes an earlier fragment under the same class-name tag so that two instances
			// never share the container.
			Fragment old = fragmentManager.findFragmentByTag(tag);
			if (old != null) {
				transaction.remove(old);
			}
			transaction.add(containerId, fragment, tag);
		}
		// Commits even after the state has been saved, so a switch made at that point can be lost
		// when the state is restored.
		transaction.commitAllowingStateLoss();
		current = fragment;
	}
}
