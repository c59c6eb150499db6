package com.umeng.analytics;

import android.content.Context;

/**
 * Plain stand-in for the Umeng analytics service (the served 6.x lacks updateOnlineConfig): it
 * records nothing.
 */
public class MobclickAgent {

	public static void updateOnlineConfig(Context context) {
	}

	/**
	 * Umeng's onResume starts session timing; this one does nothing.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
