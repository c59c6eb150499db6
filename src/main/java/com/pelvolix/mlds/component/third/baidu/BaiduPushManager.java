/*
 * Starts Baidu push and turns an opened notification's intent into a MessageActivity launch.
 * getInstance returns a new object bound to the given context, and receiveBaiduMessage uses its
 * own context argument.
 */
package com.pelvolix.mlds.component.third.baidu;

import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushManager;
import com.pelvolix.mlds.business.message.view.MessageActivity;
import com.pelvolix.mlds.common.base.bean.UserBean;

import org.litepal.crud.DataSupport;

/**
 * 百度推送：启动推送服务，处理推送打开的intent
 */
public class BaiduPushManager {
	private final Context context;

	private BaiduPushManager(Context context) {
		this.context = context;
	}

	public static BaiduPushManager getInstance(Context context) {
		return new BaiduPushManager(context);
	}

	public void baiduPushMessage() {
		PushManager.startWork(context);
	}

	// 已登录时，带推送id和type的intent打开消息页面
	public void receiveBaiduMessage(Context context, Intent intent) {
		// Acts only when both the id and type extras are present and a UserBean is stored, and
		// otherwise returns without doing anything.
		if (intent == null || intent.getStringExtra("id") == null
				|| intent.getStringExtra("type") == null
				|| DataSupport.findLast(UserBean.class) == null) {
			return;
		}
		Intent messageIntent = new Intent(context, MessageActivity.class);
		// Copies all extras, so MessageActivity receives the same id and type.
		messageIntent.putExtras(intent);
		context.startActivity(messageIntent);
	}
}
