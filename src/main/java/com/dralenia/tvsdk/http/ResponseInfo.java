/*
 * HttpUtils fills this with the reply text and passes it to onSuccess.
 */
package com.dralenia.tvsdk.http;

/**
 * 请求结果：result 为返回的文本
 */
public class ResponseInfo<T> {

	public T result;
}
