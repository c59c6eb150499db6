/*
 * Decides at start whether MainActivity may stay or must hand over to the login page, and records
 * the request to exit the app.
 */
package com.pelvolix.mlds.business.main.controller;

import android.content.Intent;

import com.pelvolix.mlds.business.main.view.LoginActivity;
import com.pelvolix.mlds.business.main.view.MainActivity;
import com.pelvolix.mlds.common.base.bean.UserBean;
import com.pelvolix.mlds.common.utils.ActivityUtils;
import com.pelvolix.mlds.component.db.preferences.PreferencesDB;

import org.litepal.crud.DataSupport;

/**
 * 主页面的登录控制和退出
 */
public class MainController {
	private final MainActivity activity;

	public MainController(MainActivity activity) {
		this.activity = activity;
	}

	// 自动登录且有保存的用户时刷新菜单，否则转到登录页
	public void loginControl(boolean isAutoLogin) {
		// Needs both auto login and a stored user. If either is missing, the user is sent to
		// LoginActivity with the same id and type extras, and MainActivity is finished so that
		// Back does not return to it.
		if (isAutoLogin && DataSupport.findLast(UserBean.class) != null) {
			activity.refreshMenu(true);
			return;
		}
		Intent intent = new Intent(activity, LoginActivity.class);
		intent.putExtra("id", activity.getIntent().getStringExtra("id"));
		intent.putExtra("type", activity.getIntent().getStringExtra("type"));
		ActivityUtils.startActivity(activity, intent);
		ActivityUtils.finishActivity(activity);
	}

	public void exitAppController() {
		// Only stores the exit flag in preferences; nothing here closes any screen.
		PreferencesDB.getInstance().setIsExitAPP(true);
	}
}
