/*
 * Reads and writes the app settings in the private SharedPreferences file named mlds. getInstance
 * builds a new object on each call, but every instance opens the same file, so a value written
 * through one is read by all. Writes use apply, which updates memory at once and saves to disk in
 * the background.
 */
package com.pelvolix.mlds.component.db.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import org.litepal.LitePalApplication;

/**
 * 应用设置，保存在SharedPreferences中
 */
public class PreferencesDB {
	private final SharedPreferences sp = LitePalApplication.getContext()
			.getSharedPreferences("mlds", Context.MODE_PRIVATE);

	public static PreferencesDB getInstance() {
		return new PreferencesDB();
	}

	public void setIsExitAPP(boolean isExitAPP) {
		sp.edit().putBoolean("isExitAPP", isExitAPP).apply();
	}

	public boolean getIsAutoLogin() {
		return sp.getBoolean("isAutoLogin", false);
	}

	public void setIsAutoLogin(boolean isAutoLogin) {
		sp.edit().putBoolean("isAutoLogin", isAutoLogin).apply();
	}

	// 上次登录的机构
	public String getLastOrg() {
		return sp.getString("lastOrg", "");
	}

	public void setLastOrg(String lastOrg) {
		sp.edit().putString("lastOrg", lastOrg).apply();
	}

	// 版本类型，"a"为专版
	public String getType() {
		// Empty when unset, so only a stored "a" selects the dedicated edition.
		return sp.getString("type", "");
	}

	// 专版的站点地址
	public String getMlds() {
		// Empty when unset, and RequestTask.getUrl then falls back to the built-in server address.
		return sp.getString("mlds", "");
	}

	public void setMlds(String mlds) {
		sp.edit().putString("mlds", mlds).apply();
	}
}
