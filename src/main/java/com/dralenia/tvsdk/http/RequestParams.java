/*
 * Holds the body that HttpUtils sends: ordered name/value pairs, or an HttpEntity that replaces
 * them once set. HttpUtils does not send requestId.
 */
package com.dralenia.tvsdk.http;

import org.apache.http.HttpEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求参数：表单字段，或整个请求体（设置后代替表单）
 */
public class RequestParams {

	/** 调用方自用的请求编号 */
	public int requestId;

	private final List<String[]> bodyParams = new ArrayList<String[]>();
	private HttpEntity bodyEntity;

	public void addBodyParameter(String name, String value) {
		// Duplicates are kept in insertion order; a null value is sent as empty.
		bodyParams.add(new String[] { name, value });
	}

	public void setBodyEntity(HttpEntity bodyEntity) {
		this.bodyEntity = bodyEntity;
	}

	public List<String[]> getBodyParams() {
		return bodyParams;
	}

	public HttpEntity getBodyEntity() {
		return bodyEntity;
	}
}
