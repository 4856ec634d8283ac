// Stand-in for the Baidu map SDK's map options: the app only names the type.
package com.baidu.mapapi.map;

public class BaiduMapOptions {
}
