/*
 * Serializable cloud order point holding the customer, address, order time, map coordinates, and
 * the coded order type and state.
 */
package com.dralenia.tvzhikey.beans;

import java.io.Serializable;

public class CloudPIBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String uid;
	public double id;
	public String name, phone, homeAddress, orderTime;
	/** 0 电视, 1 宽带 */
	public int orderType;
	/** 0 待接, 1 锁定, 2 已抢 */
	public int orderState;
	public double latitude, longitude;
}
