/*
 * Serves a fixed list of prebuilt page views to a ViewPager. Each view is its own page key: it is
 * added to the container when shown and removed when dropped.
 */
package com.dralenia.tvzhikey.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The main screen's pages (orders, apps, settings).
 */
public class MainPagerAdapter extends PagerAdapter {
	private List<View> views;

	public MainPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position), 0);
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This works because instantiateItem returns the view itself as the key object.
		return view == object;
	}
}
