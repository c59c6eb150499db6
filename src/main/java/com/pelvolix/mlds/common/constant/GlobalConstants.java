/*
 * Keeps the name of the shown fragment in one static, app-wide field.
 */
package com.pelvolix.mlds.common.constant;

public class GlobalConstants {
	// 当前显示的fragment
	public static String CURRENT_FRAGMENT_NAME;
}
