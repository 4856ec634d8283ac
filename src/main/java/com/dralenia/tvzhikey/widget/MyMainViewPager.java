/*
 * Adds nothing to ViewPager; both constructors pass straight to the superclass.
 */
package com.dralenia.tvzhikey.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** 主界面三页的 ViewPager */
public class MyMainViewPager extends ViewPager {

	public MyMainViewPager(Context context) {
		super(context);
	}

	public MyMainViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
