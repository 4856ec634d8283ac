/*
 * Shows a toast on the application context, mapping either a Toast constant or a millisecond
 * duration to short or long.
 */
package com.dralenia.tvzhikey.dialog;

import android.widget.Toast;

import com.dralenia.tvzhikey.app.TvClientApp;

public class CustomToast {

	/** duration 为 Toast.LENGTH_SHORT/LENGTH_LONG，或毫秒数 */
	public static void show(String msg, int duration) {
		// For example, 3000 or LENGTH_LONG gives a long toast, while 2000 or LENGTH_SHORT gives a
		// short one.
		int length = duration == Toast.LENGTH_LONG || duration >= 3000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
		Toast.makeText(TvClientApp.getIns(), msg, length).show();
	}
}
