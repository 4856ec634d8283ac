/*
 * Checks the format of phone numbers.
 */
package com.dralenia.tvsdk.utils;

import java.util.regex.Pattern;

/**
 * 格式校验
 */
public class ValidateUtils {

	/** 大陆手机号：1 开头，第二位 3-9，共 11 位 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean validatePhone(String phone) {
		// Null gives false; 13800000000 passes, and 12800000000 fails on its second digit.
		return phone != null && PHONE.matcher(phone).matches();
	}
}
