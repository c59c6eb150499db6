/*
 * Read-only holder for the company id, mobile and email found for an account during password
 * recovery; there are no setters.
 */
package com.pelvolix.mlds.business.main.bean;

/**
 * 找回密码时查到的账户信息
 */
public class AccountMsgBean {
	private String company_id;
	private String mobile;
	private String email;

	public String getCompany_id() {
		return company_id;
	}

	public String getMobile() {
		return mobile;
	}

	public String getEmail() {
		return email;
	}
}
