/*
 * Receives the body of a code 3 reply from BaseLoadRequestHandler, both parsed and raw.
 */
package com.pelvolix.mlds.common.base.request;

import java.util.Map;

public interface LoadRequesHandlerCallBack {
	/**
	 * @param res    返回解析成的Map，不是JSON对象时为null
	 * @param result 返回的原文
	 */
	void onSuccess(Map<String, Object> res, String result);
}
