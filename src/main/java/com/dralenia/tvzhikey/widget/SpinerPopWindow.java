/*
 * Shows a list of strings in a popup and passes the tapped position to a listener. Callers set the
 * listener, fill the list through refreshData with an index to highlight, and show the popup. A
 * tap closes the popup first and then reports the position.
 */
package com.dralenia.tvzhikey.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dralenia.tvzhikey.R;
import com.dralenia.tvzhikey.widget.adapter.AbstractSpinerAdapter;

import java.util.List;

/** 下拉选择弹窗：选中一项后回调并关闭 */
public class SpinerPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {
	private final SpinerAdapter mAdapter;
	private AbstractSpinerAdapter.IOnItemSelectListener mItemSelectListener;

	public SpinerPopWindow(Context context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.spiner_window, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		ListView listView = (ListView) view.findViewById(R.id.spiner_list);
		mAdapter = new SpinerAdapter(context);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
	}

	public void setItemListener(AbstractSpinerAdapter.IOnItemSelectListener listener) {
		mItemSelectListener = listener;
	}

	/**
	 * The adapter keeps the given list itself and highlights selIndex; its change notice redraws
	 * the rows.
	 */
	public void refreshData(List<String> list, int selIndex) {
		mAdapter.refreshData(list, selIndex);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Every pick closes the popup; when no listener is set, a pick does nothing else.
		dismiss();
		if (mItemSelectListener != null)
			mItemSelectListener.onItemClick(pos);
	}

	private static class SpinerAdapter extends AbstractSpinerAdapter {

		SpinerAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			// A row is inflated only when the list offers none to reuse.
			if (convertView == null)
				convertView = LayoutInflater.from(mContext).inflate(R.layout.spiner_item, parent, false);
			TextView tv = (TextView) convertView.findViewById(R.id.spiner_item_tv);
			tv.setText(mObjects.get(pos));
			// The row at the stored selected index gets one text color and every other row gets
			// another.
			tv.setTextColor(pos == mSelectItem ? Color.parseColor("#2e6688") : Color.parseColor("#333333"));
			return convertView;
		}
	}
}
