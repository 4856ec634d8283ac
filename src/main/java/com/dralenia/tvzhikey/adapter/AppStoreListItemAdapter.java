/*
 * Lists the apps of one category by name, one app_item row each, and reuses a recycled row when
 * the list view hands one back.
 */
package com.dralenia.tvzhikey.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralenia.tvzhikey.R;
import com.dralenia.tvzhikey.beans.ApplistBean;

import java.util.List;

/**
 * The apps of one category, shown by name in a HorizontalListView.
 */
public class AppStoreListItemAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<ApplistBean> apps;

	public AppStoreListItemAdapter(Context context, List<ApplistBean> apps) {
		this.apps = apps;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the list view never asks getItem or getView for a
		// position.
		return apps == null ? 0 : apps.size();
	}

	@Override
	public Object getItem(int position) {
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates against the parent without attaching, so the row gets the parent's layout
		// params. A recycled row is kept and only its name text is set again.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.app_item, parent, false);
		TextView name = (TextView) convertView.findViewById(R.id.app_name_tv);
		name.setText(apps.get(position).name);
		return convertView;
	}
}
