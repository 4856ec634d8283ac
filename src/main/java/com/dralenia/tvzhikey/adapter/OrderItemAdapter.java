/*
 * Binds order beans to order_list_item rows and caches the five text views in a ViewHolder tag, so
 * recycled rows skip the lookups. Null name, address and date show as empty text, a null total
 * shows as 0, and the paid label and its colour follow order_state.
 */
package com.dralenia.tvzhikey.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralenia.tvzhikey.R;
import com.dralenia.tvzhikey.beans.OrderBean;

import java.util.ArrayList;

/**
 * My orders rows: customer, address, date, total, and paid (order_state "4") or not.
 */
public class OrderItemAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<OrderBean> orderBeans;

	public OrderItemAdapter(Context context, ArrayList<OrderBean> orderBeans) {
		this.orderBeans = orderBeans;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return orderBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return orderBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderBean bean = orderBeans.get(position);
		// Both branches set holder before binding: a new row gets a new ViewHolder stored as its
		// tag, and a recycled row gives back the one already tagged on it.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.order_list_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.order_name_tv);
			holder.address = (TextView) convertView.findViewById(R.id.order_address_tv);
			holder.date = (TextView) convertView.findViewById(R.id.order_date_tv);
			holder.total = (TextView) convertView.findViewById(R.id.order_total_tv);
			holder.state = (TextView) convertView.findViewById(R.id.order_pay_state_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(text(bean.name));
		holder.address.setText(text(bean.home_address));
		holder.date.setText(text(bean.createdate));
		// For example a total of "128" shows as "总价：128元", and a null total shows as "总价：0元".
		holder.total.setText("总价：" + (bean.order_totalfee == null ? "0" : bean.order_totalfee) + "元");
		// Only the exact string "4" counts as paid; null or any other state shows the unpaid label
		// in red. Both branches set the colour, so a recycled row never keeps the previous row's
		// colour.
		if ("4".equals(bean.order_state)) {
			holder.state.setText("已支付");
			holder.state.setTextColor(Color.parseColor("#2e6688"));
		} else {
			holder.state.setText("未支付");
			holder.state.setTextColor(Color.parseColor("#fc0000"));
		}
		return convertView;
	}

	/**
	 * Maps null to an empty string for the name, address and date fields.
	 */
	private static String text(String s) {
		return s == null ? "" : s;
	}

	public final class ViewHolder {
		public TextView name;
		public TextView address;
		public TextView date;
		public TextView total;
		public TextView state;
	}
}
