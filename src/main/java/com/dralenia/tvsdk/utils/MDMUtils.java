/*
 * Finds the app's folder on external storage so callers can build file paths.
 */
package com.dralenia.tvsdk.utils;

import android.os.Environment;

import java.io.File;

/**
 * 外部存储
 */
public class MDMUtils {

	public static boolean isSDCardEnable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 应用在外部存储上的目录（不存在则创建），以 "/" 结尾；存储不可用时为 null */
	public static String getAppSDRootDir() {
		if (!isSDCardEnable())
			return null;
		File dir = new File(Environment.getExternalStorageDirectory(), "tvzhikey");
		// Returns null if the path exists as a file or can't be created; otherwise it returns
		// something like <external root>/tvzhikey/.
		return dir.isDirectory() || dir.mkdirs() ? dir.getAbsolutePath() + File.separator : null;
	}
}
