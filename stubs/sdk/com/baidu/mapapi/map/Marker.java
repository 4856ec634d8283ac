// Stand-in for the Baidu map SDK's Marker: an icon at a point, shown as an ImageView in the MapView.
package com.baidu.mapapi.map;

import android.os.Bundle;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
	final LatLng position;
	final ImageView view;
	private final BaiduMap map;
	private Bundle extraInfo;

	Marker(LatLng position, ImageView view, BaiduMap map) {
		this.position = position;
		this.view = view;
		this.map = map;
	}

	@Override
	public void remove() {
		map.remove(this);
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}
}
