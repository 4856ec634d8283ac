// Stand-in for the Baidu map SDK's cloud POI record: the app only names the type.
package com.baidu.mapapi.cloud;

public class CloudPoiInfo {
}
