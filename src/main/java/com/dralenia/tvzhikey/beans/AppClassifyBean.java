/*
 * Holds one app store category name and the apps listed in it.
 */
package com.dralenia.tvzhikey.beans;

import java.util.List;

public class AppClassifyBean {
	public String classify;
	public List<ApplistBean> softlist;
}
