// Stand-in for the Baidu navigation SDK's navigator (a guidance renderer): shows the route as text.
package com.baidu.navisdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

public class BNavigator {
	private static final BNavigator INSTANCE = new BNavigator();

	public static BNavigator getInstance() {
		return INSTANCE;
	}

	/** The navigation view: "start name (lat,lng) → end name (lat,lng)" from launchNavigator's Bundle. */
	public View init(Activity activity, Bundle b) {
		TextView tv = new TextView(activity);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(24, 24, 24, 24);
		tv.setTextSize(18);
		tv.setText(String.format(Locale.US, "%s (%.5f,%.5f) → %s (%.5f,%.5f)",
				b.getString(BaiduNaviManager.START_NAME), b.getDouble(BaiduNaviManager.START_LAT),
				b.getDouble(BaiduNaviManager.START_LNG), b.getString(BaiduNaviManager.END_NAME),
				b.getDouble(BaiduNaviManager.END_LAT), b.getDouble(BaiduNaviManager.END_LNG)));
		return tv;
	}

	/** The view holds nothing to release. */
	public void destroy() {
	}
}
