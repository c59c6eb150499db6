/*
 * Stores the package name of the current skin plugin in a static field shared across the process.
 */
package com.pelvolix.mlds.common.base.model.skin;

/**
 * 皮肤插件管理，记住当前皮肤插件的包名
 */
public class LoadSkinManager {
	private static String dlPluginPackage;

	public static void setDlPluginPackage(String pluginPackage) {
		dlPluginPackage = pluginPackage;
	}
}
