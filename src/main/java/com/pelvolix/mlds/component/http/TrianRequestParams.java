/*
 * Builds the two-field form for a scan sign-in: the scanned result and its type.
 */
package com.pelvolix.mlds.component.http;

import java.util.HashMap;
import java.util.Map;

/**
 * 培训相关接口的请求参数
 */
public class TrianRequestParams {

	// 扫码签到
	public static Map<String, String> sign(String result, String type) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("result", result);
		params.put("type", type);
		return params;
	}
}
