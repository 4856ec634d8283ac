/*
 * Binds a list of points records to rows that show the date, the action name and the signed score
 * change, with the score coloured by its sign.
 */
package com.dralenia.tvzhikey.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralenia.tvsdk.utils.StringUtil;
import com.dralenia.tvzhikey.R;
import com.dralenia.tvzhikey.beans.JiFenBean;

import java.util.ArrayList;

public class JiFfenAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context mContext;

	private ArrayList<JiFenBean> jiFenBeans;

	public JiFfenAdapter(Context mContext, ArrayList<JiFenBean> jiFenBeans) {
		this.mContext = mContext;
		this.jiFenBeans = jiFenBeans;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return jiFenBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return jiFenBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null bean skips every setter, so a recycled row keeps the text it had.
		JiFenBean bean = jiFenBeans.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.jifen_list_item, null);
			holder.date_tv = (TextView) convertView.findViewById(R.id.date_tv);
			holder.opers_tv = (TextView) convertView
					.findViewById(R.id.opers_tv);
			holder.get_jifen_tv = (TextView) convertView
					.findViewById(R.id.get_jifen_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A field left empty clears the text that a recycled row had before.
		if (bean != null) {
			if (StringUtil.isNotEmpty(bean.createdate)) {
				// Only the text before the first space is shown, so a date followed by a time
				// shows just the date.
				holder.date_tv.setText(bean.createdate.split(" ")[0]);
			} else {
				holder.date_tv.setText("");
			}

			if (StringUtil.isNotEmpty(bean.actionname)) {
				holder.opers_tv.setText(bean.actionname);
			} else {
				holder.opers_tv.setText("");
			}

			if (StringUtil.isNotEmpty(bean.addorcutscore)) {

				// Only a leading + picks the colour #2e6688: "+10" is drawn that way, while "-3"
				// or an unsigned "10" is drawn in #fc0000.
				if (bean.addorcutscore.substring(0, 1).equals("+")) {
					holder.get_jifen_tv.setTextColor(Color
							.parseColor("#2e6688"));
				} else {
					holder.get_jifen_tv.setTextColor(Color.parseColor("#fc0000"));
				}

				holder.get_jifen_tv.setText(bean.addorcutscore);
			} else {
				holder.get_jifen_tv.setText("");
			}
		}

		return convertView;
	}

	/**
	 * Kept in the row's tag so recycled rows skip findViewById.
	 */
	public final class ViewHolder {

		public TextView date_tv;// 时间
		public TextView opers_tv;// 操作内容
		public TextView get_jifen_tv;// 获得积分
	}

}
