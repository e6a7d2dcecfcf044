/*
 * Static helpers for checking a mobile number and for three-decimal formatting.
 */
package com.seldevo.shop.tool;

import java.text.DecimalFormat;

public class TextTools {

	/**
	 * 是否为11位手机号
	 */
	public static boolean isMobileNO(String mobiles) {
		// The whole string must be 11 digits, starting with 1 and then 3 to 9, so 13800138000
		// passes and 12345678901 fails.
		return mobiles.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * 保留三位小数
	 */
	public static String getThreeXiaoShu(double value) {
		return new DecimalFormat("0.000").format(value);
	}
}
