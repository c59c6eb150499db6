/*
 * Builds the form fields for each server call as a new HashMap. RequestTask then copies the map,
 * adds the token, and encodes it. Keys are the server's field names as written here. A null
 * argument is kept as an entry, and RequestTask sends it as an empty value, so every key in a map
 * always reaches the server.
 */
package com.pelvolix.mlds.component.http;

import com.pelvolix.mlds.business.main.bean.LoginParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 各接口的请求参数
 */
public class RequestParams {

	public static Map<String, String> getLoginParams(LoginParams loginParams) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("org", loginParams.getOrg());
		params.put("account", loginParams.getAccount());
		params.put("password", loginParams.getPassword());
		params.put("model", loginParams.getModel());
		params.put("version", loginParams.getVersion());
		return params;
	}

	// 获取验证码，phone为手机号或邮箱
	public static Map<String, String> getCodeParams(String phone, String companyName, String type,
			String userId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("company_name", companyName);
		params.put("type", type);
		params.put("user_id", userId);
		return params;
	}

	// 激活用户或重置密码
	public static Map<String, String> getRegisterParams(String companyId, String userId,
			String phone, String password, String code, String type) {
		// HashMap keeps no order, so the encoded body may list these fields in any order, and the
		// server must not rely on position.
		Map<String, String> params = new HashMap<String, String>();
		params.put("company_id", companyId);
		params.put("user_id", userId);
		params.put("phone", phone);
		params.put("password", password);
		params.put("code", code);
		params.put("type", type);
		return params;
	}

	public static Map<String, String> getLoginMldsParams(String org) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("org", org);
		return params;
	}

	public static Map<String, String> getDetectUserInfo(String org, String account) {
		// Builds on a fresh org-only map, so adding the account never alters a map that was
		// returned earlier.
		Map<String, String> params = getLoginMldsParams(org);
		params.put("account", account);
		return params;
	}

	public static Map<String, String> getVerifyInfoParams(String org, String name, String idNumber) {
		// Also starts from a fresh org map, then adds the name and ID number under the server's
		// key names.
		Map<String, String> params = getLoginMldsParams(org);
		params.put("name", name);
		params.put("id_number", idNumber);
		return params;
	}

	public static Map<String, String> getSearchParams(String keyword) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("keyword", keyword);
		return params;
	}
}
