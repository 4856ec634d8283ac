/*
 * Drives the device search on ui_device_layout. search clears the list and runs the blocking
 * network search on a new thread. Back on the main thread, it marks which found device matches the
 * chosen one and fills the adapter. A tap marks that row connected and stores its device in
 * DLNAUtils, which the next search reads back to mark the match. The tips view also serves as the
 * list's empty view.
 */
package com.dralenia.tvzhikey.dlna;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralenia.tvzhikey.R;
import com.dralenia.tvzhikey.adapter.ConnectingDevAdapter;
import com.dralenia.tvzhikey.dlna.utils.DLNAUtils;

import java.util.ArrayList;

import org.cybergarage.upnp.Device;

/**
 * The device search and select of ui_device_layout, shared by SearchDeviceDialog and DeviceAct:
 * searches on a background thread, lists the devices, and a tap makes that one the chosen device.
 */
public class DeviceSearchView implements AdapterView.OnItemClickListener {

	private ListView device_list;
	private TextView search_tips_tv;
	private ConnectingDevAdapter adapter;
	/**
	 * Bound to the main looper, so results posted from the search thread update views on the UI
	 * thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public DeviceSearchView(View root) {
		device_list = (ListView) root.findViewById(R.id.device_list);
		search_tips_tv = (TextView) root.findViewById(R.id.search_tips_tv);
		adapter = new ConnectingDevAdapter(root.getContext(), new ArrayList<Device>());
		device_list.setAdapter(adapter);
		// The tips text shows only while the list is empty: first as the searching message, then
		// as the not-found hint.
		device_list.setEmptyView(search_tips_tv);
		device_list.setOnItemClickListener(this);
	}

	/**
	 * 搜索电视设备，搜索到后显示在列表中，已选择的设备显示为已连接
	 */
	public void search() {
		adapter.clearData();
		search_tips_tv.setText("正在搜索电视...");
		new Thread() {
			@Override
			public void run() {
				final ArrayList<Device> devices = DLNAUtils.searchDevices();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Device chosen = DLNAUtils.getDevice();
						for (Device device : devices) {
							// Devices match by presentation URL. With no chosen device, or a
							// chosen device without a URL, every device is marked not connected.
							device.setConnectState(chosen != null && chosen.getPresentationURL() != null
									&& chosen.getPresentationURL().equals(device.getPresentationURL()));
						}
						search_tips_tv.setText("未搜索到电视，请确认电视与手机在同一网络");
						adapter.setDevices(devices);
					}
				});
			}
		}.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		adapter.setPosConnected(position);
		DLNAUtils.setDevice((Device) adapter.getItem(position));
	}
}
