/*
 * HttpUtils uses the constant's name() as the HTTP request method.
 */
package com.dralenia.tvsdk.http.client;

/**
 * 请求方式
 */
public class HttpRequest {

	public static enum HttpMethod {
		POST
	}
}
