/*
 * Lists UPnP devices by friendly name and marks the one flagged as connected: its icon plays a
 * loading animation that is replaced by a success icon after two seconds. setPosConnected,
 * clearData and setDevices change the data shown and refresh the list through
 * notifyDataSetChanged. The list is the caller's own object, not a copy, so a change made on
 * either side is seen by both.
 */
package com.dralenia.tvzhikey.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralenia.tvzhikey.R;

import java.util.ArrayList;

import org.cybergarage.upnp.Device;

public class ConnectingDevAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context mContext;
	/**
	 * One field shared by all rows: each connected row overwrites it, and the delayed task stops
	 * whichever drawable it holds when the task runs.
	 */
	private AnimationDrawable animationDrawable;
	
	public ArrayList<Device> devices = null;
	
	
	public ConnectingDevAdapter(Context context,
			ArrayList<Device> beans) {
		super();
		this.mContext = context;
		this.devices = beans;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Object getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.connecting_device_list_item, null);
			holder.device_name = (TextView) convertView.findViewById(R.id.device_name);
			holder.connect_state = (ImageView) convertView.findViewById(R.id.connect_state);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		if (devices.get(position).isConnectState()) {
			holder.connect_state.setImageResource(R.drawable.loading);
			animationDrawable = (AnimationDrawable) holder.connect_state.getDrawable();
			animationDrawable.start();
			final ViewHolder holder1 = holder;
			// The Handler posts on the thread running getView; the icon change happens 2000 ms
			// after this bind, and each rebind of a connected row starts another such timer.
			new Handler().postDelayed(new Runnable(){

				@Override
				public void run() {
					animationDrawable.stop();
					holder1.connect_state.setImageResource(R.drawable.successful_icon);
					
				}}, 2000);
			holder.connect_state.setVisibility(View.VISIBLE);
		}else{
			holder.connect_state.setVisibility(View.INVISIBLE);
		}
		
		// A null name leaves the text view as it was.
		if (devices.get(position).getFriendlyName() != null) {
			holder.device_name.setText(devices.get(position).getFriendlyName());
		}
		return convertView;
	}
	
	public final class ViewHolder {
		public ImageView connect_state;
		public TextView device_name;
		
	}
	
	/**
	 * 设置选中设备的连接状态
	 * @param pos
	 */
	public void setPosConnected(int pos){
		// At most one device ends up connected: with 3 devices and pos 1 only index 1 is true; a
		// pos outside 0..size-1 sets them all to false.
		for(int i = 0; i< devices.size(); i++){
			if (i == pos) {
				devices.get(i).setConnectState(true);
			}else{
				devices.get(i).setConnectState(false);
			}
		}
		notifyDataSetChanged();
	}
	
	public void clearData(){
		// Empties the list in place, so the caller's list is emptied too.
		devices.clear();
		notifyDataSetChanged();
	}
	
	public void setDevices(ArrayList<Device> devices){
		this.devices = devices;
		notifyDataSetChanged();
	}
}
