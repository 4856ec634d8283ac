// Stand-in for the Baidu navigation SDK's route point.
package com.baidu.navisdk;

public class BNaviPoint {
	public enum CoordinateType {
		BD09LL
	}

	private final double longitude, latitude;
	private final String name;

	public BNaviPoint(double longitude, double latitude, String name, CoordinateType coordinateType) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.name = name;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public String getName() {
		return name;
	}
}
