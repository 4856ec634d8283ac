// Stand-in for the Baidu location SDK's BDLocation: a fix; its address is plain text made from the
// coordinates (no geocoding).
package com.baidu.location;

import java.util.Locale;

public class BDLocation {
	private final double latitude, longitude;
	private final float radius;

	public BDLocation(double latitude, double longitude, float radius) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public String getAddrStr() {
		return String.format(Locale.US, "位置 %.5f,%.5f", latitude, longitude);
	}

	public String getStreet() {
		return String.format(Locale.US, "%.4f,%.4f 附近", latitude, longitude);
	}
}
