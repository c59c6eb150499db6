/*
 * Sends the login request as soon as it is constructed. On success it stores the returned user
 * together with the typed password, records the organisation as the last one used, then opens
 * MainActivity and closes the login page. The loading hint is set before the request so the dialog
 * shows it during the call.
 */
package com.pelvolix.mlds.business.main.controller;

import android.content.Intent;

import com.pelvolix.mlds.business.main.R;
import com.pelvolix.mlds.business.main.bean.LoginParams;
import com.pelvolix.mlds.business.main.view.LoginActivity;
import com.pelvolix.mlds.business.main.view.MainActivity;
import com.pelvolix.mlds.common.base.bean.UserBean;
import com.pelvolix.mlds.common.base.request.BaseLoadRequestHandler;
import com.pelvolix.mlds.common.base.request.LoadRequesHandlerCallBack;
import com.pelvolix.mlds.common.base.view.dialog.BaseLoadDialog;
import com.pelvolix.mlds.common.utils.ActivityUtils;
import com.pelvolix.mlds.common.utils.JsonUtils;
import com.pelvolix.mlds.common.utils.ResourceUtils;
import com.pelvolix.mlds.component.db.preferences.PreferencesDB;
import com.pelvolix.mlds.component.http.RequestParams;
import com.pelvolix.mlds.component.http.RequestTask;

import java.util.Map;

/**
 * 登录请求：成功后保存用户和机构，进入主页面
 */
public class LoginHandler extends BaseLoadRequestHandler implements LoadRequesHandlerCallBack {
	private final LoginActivity loginActivity;
	private final LoginParams loginParams;

	public LoginHandler(LoginActivity activity, BaseLoadDialog loadDialog, LoginParams loginParams) {
		super(activity, loadDialog);
		this.loginActivity = activity;
		this.loginParams = loginParams;
		loadDialog.loadHint(ResourceUtils.getString(R.string.main_login_loading_txt));
		// Because the request starts in the constructor, creating a handler is enough to log in;
		// loginParams is assigned before this line, which onSuccess relies on.
		sendRequest(RequestTask.getUrl("user/login"), RequestParams.getLoginParams(loginParams));
	}

	@Override
	public void onSuccess(Map<String, Object> res, String result) {
		UserBean user = JsonUtils.parseToObjectBean(result, UserBean.class);
		// The password is put on the parsed user before save so that it is stored with the user.
		user.setPassword(loginParams.getPassword());
		user.save();
		PreferencesDB.getInstance().setLastOrg(loginParams.getOrg());
		Intent intent = new Intent(loginActivity, MainActivity.class);
		// Passes the id and type extras that LoginActivity received on to MainActivity.
		intent.putExtra("id", loginActivity.getId());
		intent.putExtra("type", loginActivity.getType());
		ActivityUtils.startActivity(loginActivity, intent);
		ActivityUtils.finishActivity(loginActivity);
	}
}
