package com.baidu.android.pushservice;

import android.content.Context;

/**
 * Plain stand-in for Baidu's push service, which is not served: starting it does nothing, so no
 * push arrives but through the intents that the app is given.
 */
public class PushManager {

	/**
	 * Baidu's own startWork binds the device to its push channel.
	 */
	public static void startWork(Context context) {
	}
}
