/*
 * Record of the logged-in user, stored through LitePal's DataSupport. Its fields come from parsing
 * the login response; password is the only one with a setter and is filled in before save. Other
 * code reads the last saved row.
 */
package com.pelvolix.mlds.common.base.bean;

import org.litepal.crud.DataSupport;

/**
 * 登录用户，由登录接口的返回解析并保存
 */
public class UserBean extends DataSupport {
	private String login_name;
	private String password;
	private String skin_name;
	private int unread_count;
	private String token;

	public String getLogin_name() {
		return login_name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getSkin_name() {
		return skin_name;
	}

	public int getUnread_count() {
		return unread_count;
	}

	public String getToken() {
		return token;
	}
}
