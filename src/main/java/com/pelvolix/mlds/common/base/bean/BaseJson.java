/*
 * Holds the msg text the server returns when it rejects a request.
 */
package com.pelvolix.mlds.common.base.bean;

/**
 * 服务器拒绝请求时的返回
 */
public class BaseJson {
	private String msg;

	public String getMsg() {
		return msg;
	}
}
