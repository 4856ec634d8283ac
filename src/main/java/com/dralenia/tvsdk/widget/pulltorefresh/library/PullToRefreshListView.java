/*
 * Wraps a ListView in the pull container and tells the container when the list sits at its top or
 * bottom.
 */
package com.dralenia.tvsdk.widget.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可下拉刷新的 ListView。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 列表第 0 行是高度为 0、不可点的头，数据从位置 1 开始
		getRefreshableView().addHeaderView(new View(context), null, false);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		return new ListView(context);
	}

	@Override
	protected boolean isReadyForPullStart() {
		// Parsed as empty || (first visible position ≤ header count, which is 1 here, && first
		// child's top not above the top padding); position 1 is the first data row.
		ListView list = getRefreshableView();
		// 第 0 行高度为 0，可能不在子视图里，所以第一个可见的是它或第一条数据都算
		return list.getChildCount() == 0 || list.getFirstVisiblePosition() <= list.getHeaderViewsCount()
				&& list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView list = getRefreshableView();
		int n = list.getChildCount();
		// Ready when the last position, with the header counted in getCount(), is visible and its
		// bottom fits inside the view; an empty list is ready too.
		return n == 0 || list.getLastVisiblePosition() == list.getCount() - 1
				&& list.getChildAt(n - 1).getBottom() <= list.getHeight();
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}
}
