/*
 * Holds one past organisation name, which OrgPupAdapter shows as a row.
 */
package com.pelvolix.mlds.business.main.bean;

/**
 * 历史机构
 */
public class HistoryOrgBean {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
