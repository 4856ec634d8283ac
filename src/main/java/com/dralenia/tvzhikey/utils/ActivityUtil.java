/*
 * Static registry of activities, which can be finished all together or by exact class.
 */
package com.dralenia.tvzhikey.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityUtil {
	private static final List<Activity> activities = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		if (!activities.contains(activity))
			activities.add(activity);
	}

	/** 关闭加入的界面 */
	public static void exit() {
		for (Activity a : new ArrayList<Activity>(activities)) {
			if (!a.isFinishing())
				a.finish();
		}
		activities.clear();
	}

	/** 关闭加入的某一类界面 */
	public static void finishOtherActity(Class<?> cls) {
		for (Activity a : new ArrayList<Activity>(activities)) {
			// Compares exact classes, so subclasses of cls are not finished. Matching activities
			// are also removed, so exit does not finish them again.
			if (a.getClass() == cls) {
				if (!a.isFinishing())
					a.finish();
				activities.remove(a);
			}
		}
	}
}
