/*
 * Null-safe emptiness checks; nothing is trimmed here, so a string of spaces counts as not empty.
 */
package com.dralenia.tvsdk.utils;

/**
 * 字符串判断（调用方传入的都已 trim）
 */
public class StringUtil {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}
}
