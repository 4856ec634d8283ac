/*
 * Writes debug-level messages to the platform log under one fixed tag.
 */
package com.dralenia.tvsdk.utils;

import android.util.Log;

/**
 * 调试日志
 */
public class LogUtils {

	private static final String TAG = "tvsdk";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}
}
