/*
 * Plain holder of six string fields that are filled and read elsewhere.
 */
package com.dralenia.tvzhikey.beans;

public class BillBean {
	public String hmdi, hostphone, sczkfei, yiji, zhijia, zjservice;
}
