/*
 * One app store entry: the name shown and its apk address.
 */
package com.dralenia.tvzhikey.beans;

public class ApplistBean {
	public String name;
	/** apk 地址 */
	public String softaddr;
}
