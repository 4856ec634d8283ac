/*
 * Callbacks for one HttpUtils request, all run on the main thread: onStart, then either onSuccess
 * or onFailure. The non-abstract ones do nothing by default.
 */
package com.dralenia.tvsdk.http.callback;

import com.dralenia.tvsdk.exception.HttpException;
import com.dralenia.tvsdk.http.ResponseInfo;

/**
 * 请求回调，全部在主线程调用
 */
public abstract class RequestCallBack<T> {

	public void onStart() {
	}

	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
