/*
 * Checked wrapper passed to onFailure, with the I/O or status error as its cause.
 */
package com.dralenia.tvsdk.exception;

/**
 * 网络请求失败（连接出错或非 2xx 状态）
 */
public class HttpException extends Exception {

	public HttpException(Throwable cause) {
		super(cause);
	}
}
