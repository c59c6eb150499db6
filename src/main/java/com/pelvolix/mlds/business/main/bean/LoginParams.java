/*
 * Immutable bundle of login inputs: organisation, account, password, device model and app version.
 * LoginHandler turns it into request parameters and reuses the password and organisation after a
 * successful login.
 */
package com.pelvolix.mlds.business.main.bean;

/**
 * 登录参数
 */
public class LoginParams {
	private final String org, account, password, model, version;

	public LoginParams(String org, String account, String password, String model, String version) {
		this.org = org;
		this.account = account;
		this.password = password;
		this.model = model;
		this.version = version;
	}

	public String getOrg() {
		return org;
	}

	public String getAccount() {
		return account;
	}

	public String getPassword() {
		return password;
	}

	public String getModel() {
		return model;
	}

	public String getVersion() {
		return version;
	}
}
