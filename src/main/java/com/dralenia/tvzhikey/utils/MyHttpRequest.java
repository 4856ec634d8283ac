/*
 * Sends POST requests through the HTTP library and hands the raw response text, or the failure
 * message, to a ManagerCallBack.
 */
package com.dralenia.tvzhikey.utils;

import com.dralenia.tvsdk.HttpUtils;
import com.dralenia.tvsdk.exception.HttpException;
import com.dralenia.tvsdk.http.RequestParams;
import com.dralenia.tvsdk.http.ResponseInfo;
import com.dralenia.tvsdk.http.callback.RequestCallBack;
import com.dralenia.tvsdk.http.client.HttpRequest;

/** POST 请求，回调拿到原始返回文本 */
public class MyHttpRequest {

	public static void sendPost(RequestParams params, String url, final ManagerCallBack<String> callBack) {
		new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// A null body becomes an empty string, so onSuccess never receives null.
				callBack.onSuccess(responseInfo.result == null ? "" : responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				callBack.onFailure(msg);
			}
		});
	}

	/** 云端数据接口，同 sendPost */
	public static void sendPostBaidu(RequestParams params, String url, ManagerCallBack<String> callBack) {
		// Behaves exactly like sendPost; the URL alone decides which server is reached.
		sendPost(params, url, callBack);
	}
}
