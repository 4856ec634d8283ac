/*
 * Application singleton. onCreate stores the instance for getIns and sets up the shared image
 * loader, so getIns and display work only after the app has been created. It also keeps a list of
 * added activities, which exit finishes together.
 */
package com.dralenia.tvzhikey.app;

import android.app.Activity;
import android.app.Application;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class TvClientApp extends Application {
	private static TvClientApp ins;
	private final List<Activity> activities = new ArrayList<Activity>();
	public ImageLoader imageLoader;

	public static TvClientApp getIns() {
		return ins;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ins = this;
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
	}

	public void addActivity(Activity activity) {
		// An activity already in the list is skipped, so repeated adds do not grow the list.
		if (!activities.contains(activity))
			activities.add(activity);
	}

	/** 关闭所有加入的界面 */
	public void exit() {
		// Iterates over a copy, so the list may change during the loop. Activities that are
		// already finishing are not finished again.
		for (Activity a : new ArrayList<Activity>(activities)) {
			if (!a.isFinishing())
				a.finish();
		}
		activities.clear();
	}

	public void display(String uri, ImageView imageView, int defaultRes) {
		// One default resource shows while loading, for an empty URI and on failure. Images are
		// cached both in memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes)
				.showImageOnFail(defaultRes).cacheInMemory(true).cacheOnDisk(true).build();
		imageLoader.displayImage(uri, imageView, options);
	}
}
