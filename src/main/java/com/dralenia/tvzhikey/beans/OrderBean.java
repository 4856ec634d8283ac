/*
 * Serializable order record holding customer, TV and payment details. Its state, type and payment
 * fields are kept as coded strings or ints.
 */
package com.dralenia.tvzhikey.beans;

import java.io.Serializable;

public class OrderBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 本地主键，saveBindingId 写回 */
	public int id;
	public String uid, userid, name, phone, home_address, brand, size;
	/** "0"/"1" */
	public String order_type;
	public String version, mac, createdate;
	/** "0" 微信, "1" 支付宝, "2" 现金 */
	public String pay_type;
	/** "4" 已支付 */
	public String order_state;
	public String order_totalfee, tvid;
	/** 1 = 本机新建 */
	public int source;
	/** 0 微信, 1 现金 */
	public int paymodel;
}
