/*
 * One order record: order id, finish date, price and balance.
 */
package com.dralenia.tvzhikey.beans;

public class MyRecordBean {
	public String orderid, finishdate;
	public double price, balance;
}
