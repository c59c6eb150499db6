/*
 * Reads device state: whether a network is connected, and the status bar height in pixels.
 */
package com.pelvolix.mlds.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class PhoneUtils {

	public static boolean isNetworkOk(Context context) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static int getStatusBarHeight(Context context) {
		// Looks the platform dimension up by name, and if it is missing the id is 0, so the height
		// returned is 0.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}
}
