/*
 * Shows each subordinate as a xiaji_list_item row with name and phone, reusing a recycled row when
 * one is given.
 */
package com.dralenia.tvzhikey.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralenia.tvzhikey.R;
import com.dralenia.tvzhikey.beans.XiaJiBean;

import java.util.ArrayList;

/**
 * Subordinate rows: name and phone.
 */
public class XiaJiAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<XiaJiBean> xiaJiBeans;

	public XiaJiAdapter(Context context, ArrayList<XiaJiBean> xiaJiBeans) {
		this.xiaJiBeans = xiaJiBeans;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return xiaJiBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return xiaJiBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.xiaji_list_item, null);
		// Both texts are written on every call, so a recycled row cannot keep the previous
		// person's name or phone. The views are looked up each time, since there is no holder
		// cache.
		XiaJiBean bean = xiaJiBeans.get(position);
		((TextView) convertView.findViewById(R.id.xiaji_name_tv)).setText(bean.name);
		((TextView) convertView.findViewById(R.id.xiaji_phone_tv)).setText(bean.phone);
		return convertView;
	}
}
