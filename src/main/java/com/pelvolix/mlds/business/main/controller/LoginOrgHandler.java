/*
 * Fetches the site address for the last used organisation and saves it to preferences. The
 * constructor sends the request only when the stored type is "a" and a last organisation exists.
 * Otherwise nothing is sent, and onSuccess is never triggered by this handler.
 */
package com.pelvolix.mlds.business.main.controller;

import com.pelvolix.mlds.business.main.view.LoginActivity;
import com.pelvolix.mlds.common.base.request.BaseLoadRequestHandler;
import com.pelvolix.mlds.common.base.request.LoadRequesHandlerCallBack;
import com.pelvolix.mlds.common.base.view.dialog.BaseLoadDialog;
import com.pelvolix.mlds.common.utils.JsonUtils;
import com.pelvolix.mlds.common.utils.StringUtils;
import com.pelvolix.mlds.component.db.preferences.PreferencesDB;
import com.pelvolix.mlds.component.http.RequestParams;
import com.pelvolix.mlds.component.http.RequestTask;

import java.util.Map;

/**
 * 专版：按上次的机构请求站点地址并保存
 */
public class LoginOrgHandler extends BaseLoadRequestHandler implements LoadRequesHandlerCallBack {

	public LoginOrgHandler(LoginActivity activity, BaseLoadDialog loadDialog) {
		super(activity, loadDialog);
		String lastOrg = PreferencesDB.getInstance().getLastOrg();
		// Both conditions must hold; an empty or null last organisation means no request is made.
		if (PreferencesDB.getInstance().getType().equals("a") && !StringUtils.isEmpty(lastOrg)) {
			sendRequest(RequestTask.getAUrl("user/loadSiteAddr"), RequestParams.getLoginMldsParams(lastOrg));
		}
	}

	@Override
	public void onSuccess(Map<String, Object> res, String result) {
		// 返回不是JSON对象时保留已存的站点地址
		if (res != null) {
			PreferencesDB.getInstance().setMlds(JsonUtils.getKeyResult(result, "siteAddr"));
		}
	}
}
