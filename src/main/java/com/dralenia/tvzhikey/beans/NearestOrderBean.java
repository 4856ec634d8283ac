/*
 * Pairs the nearest cloud order with its distance in kilometres.
 */
package com.dralenia.tvzhikey.beans;

public class NearestOrderBean {
	/** 公里 */
	public double distance;
	public CloudPIBean nearest;
}
