/*
 * Reads a string resource through LitePal's application context, so callers need no Context.
 */
package com.pelvolix.mlds.common.utils;

import org.litepal.LitePalApplication;

public class ResourceUtils {

	public static String getString(int id) {
		return LitePalApplication.getContext().getString(id);
	}
}
