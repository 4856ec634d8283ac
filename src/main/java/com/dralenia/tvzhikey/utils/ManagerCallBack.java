/*
 * Result callback whose methods do nothing until a subclass overrides them.
 */
package com.dralenia.tvzhikey.utils;

/** 请求结果回调，子类按需覆盖 */
public class ManagerCallBack<T> {
	public void onSuccess(T returnContent) {
	}

	public void onFailure(String msg) {
	}
}
