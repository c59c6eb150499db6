/*
 * Thin static wrappers for starting and finishing activities.
 */
package com.pelvolix.mlds.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ActivityUtils {

	public static void startActivity(Context context, Intent intent) {
		context.startActivity(intent);
	}

	/**
	 * Builds an explicit Intent for the class, with no extras or flags.
	 */
	public static void startActivity(Context context, Class<?> activityClass) {
		context.startActivity(new Intent(context, activityClass));
	}

	public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * The context must be an Activity, otherwise the cast throws ClassCastException.
	 */
	public static void finishActivity(Context context) {
		((Activity) context).finish();
	}
}
