package com.dralenia.tvzhikey.beans;

public class UserBean {
	public String id;
	public String address, createdate, headimg, idcard, leaderid, name, password, phone, status;
	/** 0 男, 1 女, 2 保密 */
	public int gender;
	public int score;
	/** 0 银卡, 1 黄金卡, 2 钻石卡 */
	public int rank;
}
