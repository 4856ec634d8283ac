package com.dralenia.tvzhikey.beans;

/** One reply of the action API: obj holds the payload, attributes a JSON NearestOrderBean. */
public class ResponseBean {
	public boolean success;
	public String msg;
	public Object obj;
	public String attributes;
}
