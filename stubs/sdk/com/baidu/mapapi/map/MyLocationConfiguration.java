// Stand-in for the Baidu map SDK's my-location configuration: the app only names LocationMode.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
	public enum LocationMode {
		NORMAL, FOLLOWING, COMPASS
	}
}
