// Stand-in for the Baidu map SDK's map POI: the plain map draws no POIs, so none is ever tapped.
package com.baidu.mapapi.map;

public class MapPoi {
}
