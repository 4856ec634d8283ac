/*
 * Holds the strings of a choice list and the index to highlight; subclasses supply the row views.
 */
package com.dralenia.tvzhikey.widget.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** 下拉选择列表的数据：一组文字和当前选中项 */
public abstract class AbstractSpinerAdapter extends BaseAdapter {

	public interface IOnItemSelectListener {
		void onItemClick(int pos);
	}

	protected Context mContext;
	protected List<String> mObjects = new ArrayList<String>();
	/**
	 * Starts at 0, so the first row counts as selected until refreshData sets another index.
	 */
	protected int mSelectItem = 0;

	public AbstractSpinerAdapter(Context context) {
		mContext = context;
	}

	public void refreshData(List<String> objects, int selIndex) {
		mObjects = objects;
		mSelectItem = selIndex;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public Object getItem(int pos) {
		return mObjects.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// An item's id is simply its position.
		return pos;
	}
}
