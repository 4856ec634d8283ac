/*
 * A subordinate's name and phone, as shown by XiaJiAdapter.
 */
package com.dralenia.tvzhikey.beans;

public class XiaJiBean {
	public String name, phone;
}
