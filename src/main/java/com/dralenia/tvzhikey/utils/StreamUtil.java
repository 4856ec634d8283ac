/*
 * Saves a bitmap to a path, creating parent folders and choosing JPEG or PNG from the file
 * extension.
 */
package com.dralenia.tvzhikey.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

public class StreamUtil {

	/** 按扩展名存为 PNG 或 JPEG */
	public static boolean saveBitmap(String path, Bitmap bitmap, int quality) {
		if (path == null || bitmap == null)
			return false;
		String lower = path.toLowerCase();
		// The check ignores case: photo.JPG saves as JPEG, while any other extension, or none,
		// saves as PNG.
		Bitmap.CompressFormat format = lower.endsWith(".jpg") || lower.endsWith(".jpeg")
				? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
		File file = new File(path);
		if (file.getParentFile() != null)
			file.getParentFile().mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Returns the result of compress. Quality has no effect on PNG.
			return bitmap.compress(format, quality, out);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (Exception e) {
			}
		}
	}
}
