/*
 * Binds order records to rows that show the trimmed order id, the price and the finish date.
 */
package com.dralenia.tvzhikey.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralenia.tvsdk.utils.StringUtil;
import com.dralenia.tvzhikey.R;
import com.dralenia.tvzhikey.beans.MyRecordBean;

import java.util.ArrayList;

public class MyRecordAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context mContext;

	private ArrayList<MyRecordBean> myRecordBeans;

	public MyRecordAdapter(Context mContext,
			ArrayList<MyRecordBean> myRecordBeans) {
		this.mContext = mContext;
		this.myRecordBeans = myRecordBeans;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return myRecordBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return myRecordBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyRecordBean bean = myRecordBeans.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.record_list_item, null);
			holder.orderid = (TextView) convertView
					.findViewById(R.id.order_num);
			holder.date = (TextView) convertView.findViewById(R.id.order_date);
			holder.price = (TextView) convertView
					.findViewById(R.id.order_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// An empty id clears the text, so a recycled row does not keep the previous id.
		if (StringUtil.isNotEmpty(bean.orderid)) {
			holder.orderid.setText(bean.orderid.trim());
		} else {
			holder.orderid.setText("");
		}

		// Price and finish date are turned into text by concatenation before the check; unlike the
		// id, a failed check leaves the recycled row's old text in place.
		if (StringUtil.isNotEmpty(bean.price + "")) {
			holder.price.setText(bean.price + "");
		}

		if (StringUtil.isNotEmpty(bean.finishdate + "")) {
			holder.date.setText(bean.finishdate + "");
		}

		return convertView;
	}

	/**
	 * Kept in the row's tag so a recycled row reuses its text views.
	 */
	public final class ViewHolder {
		public TextView orderid;
		public TextView date;
		public TextView price;
	}

}
