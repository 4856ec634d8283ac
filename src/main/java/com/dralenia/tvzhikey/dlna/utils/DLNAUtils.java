/*
 * Keeps the chosen TV device in one static field shared across screens, derives its host from the
 * presentation URL, and runs a UPnP control point search.
 */
package com.dralenia.tvzhikey.dlna.utils;

import java.util.ArrayList;

import org.cybergarage.upnp.ControlPoint;
import org.cybergarage.upnp.Device;

/**
 * Holds the TV device the engineer chose and searches the network for TV devices.
 */
public class DLNAUtils {

	private static Device mDevice = null;

	public static Device getDevice() {
		return mDevice;
	}

	public static void setDevice(Device device) {
		mDevice = device;
	}

	/**
	 * 当前设备的IP（设备展示地址 http://ip:port/ 中的主机），未选择设备时为 null
	 */
	public static String getip() {
		String ip = null;
		Device device = getDevice();
		if (device != null) {
			String url = device.getPresentationURL();
			if (url != null) {
				String urls[] = url.substring(7).split("\\:");
				ip = urls[0];
			}
		}
		return ip;
	}

	/**
	 * 搜索电视设备。会阻塞，调用者须在子线程中调用
	 */
	public static ArrayList<Device> searchDevices() {
		ArrayList<Device> devices = new ArrayList<Device>();
		ControlPoint controlPoint = new ControlPoint();
		controlPoint.start();
		devices.addAll(controlPoint.getDeviceList());
		return devices;
	}
}
