/*
 * Parameter names and the update URL used when changing a cloud order's state. The URL is built on
 * NetURL.ROOT.
 */
package com.dralenia.tvzhikey.constant;

/** 云端订单状态更新所用的参数名与地址 */
public class BaiduMapConst {
	public static final String GET_ORDER = "getOrder";
	public static final String BD_AK = "ak";
	/** 不提供密钥 */
	public static final String SERVICE_API_KEY = "";
	public static final String BD_GEOTABLE_ID_KEY = "geotable_id";
	public static final int GEOTABLE_ID = 1;
	public static final String BD_UPDATE = NetURL.ROOT + "geodata/poi/update";
}
