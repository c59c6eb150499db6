/*
 * Wraps a broadcast receiver for connectivity changes and passes each change on to MainActivity
 * and to its child NetWorkReceiverImpl views. registerReceiver and unregisterReceiver must be
 * paired with the activity's lifecycle, because unregistering a receiver that was never registered
 * throws.
 */
package com.pelvolix.mlds.business.main.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.pelvolix.mlds.business.main.view.MainActivity;
import com.pelvolix.mlds.common.utils.PhoneUtils;
import com.pelvolix.mlds.component.receiver.NetWorkReceiverImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面的网络变化广播
 */
public class MainActivityRecevierImpl {
	private final MainActivity activity;
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Copies the list so that inserting the activity leaves the activity's own list
			// unchanged; the activity is inserted first, so it is told before its children.
			List<NetWorkReceiverImpl> receivers = new ArrayList<NetWorkReceiverImpl>(activity.getChildViewNetWorks());
			receivers.add(0, activity);
			boolean isNetworkOk = PhoneUtils.isNetworkOk(context);
			for (NetWorkReceiverImpl networkReceiver : receivers) {
				// Null entries in the child list are skipped.
				if (networkReceiver == null) {
					continue;
				}
				if (isNetworkOk) {
					networkReceiver.netWorkConnected();
				} else {
					networkReceiver.netWorkDisConnected();
				}
			}
		}
	};

	public MainActivityRecevierImpl(MainActivity activity) {
		this.activity = activity;
	}

	public void registerReceiver() {
		activity.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public void unregisterReceiver() {
		activity.unregisterReceiver(receiver);
	}
}
