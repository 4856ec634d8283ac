// Stand-in for the Baidu navigation SDK's manager (a navigation engine): the engine starts, its key
// check stands for a licence server that cannot be had and always refuses; a launch hands the start
// and end points to the listener in a Bundle that BNavigator.init reads.
package com.baidu.navisdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;

public class BaiduNaviManager {
	public static final String START_NAME = "start_name", START_LNG = "start_lng", START_LAT = "start_lat",
			END_NAME = "end_name", END_LNG = "end_lng", END_LAT = "end_lat";
	private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();
	private boolean engineReady;

	public interface OnStartNavigationListener {
		void onJumpToNavigator(Bundle configParams);

		void onJumpToDownloader();
	}

	public static BaiduNaviManager getInstance() {
		return INSTANCE;
	}

	public void initEngine(Activity activity, String sdcardDir,
			BNaviEngineManager.NaviEngineInitListener listener, LBSAuthManagerListener auth) {
		listener.engineInitStart();
		engineReady = true;
		listener.engineInitSuccess();
		if (auth != null)
			auth.onAuthResult(-1, "licence server unreachable: key refused");
	}

	public boolean checkEngineStatus(Context context) {
		return engineReady;
	}

	public void launchNavigator(Activity activity, BNaviPoint start, BNaviPoint end, int calcMode,
			boolean realNavi, int strategy, OnStartNavigationListener listener) {
		Bundle b = new Bundle();
		b.putString(START_NAME, start.getName());
		b.putDouble(START_LNG, start.getLongitude());
		b.putDouble(START_LAT, start.getLatitude());
		b.putString(END_NAME, end.getName());
		b.putDouble(END_LNG, end.getLongitude());
		b.putDouble(END_LAT, end.getLatitude());
		listener.onJumpToNavigator(b);
	}
}
