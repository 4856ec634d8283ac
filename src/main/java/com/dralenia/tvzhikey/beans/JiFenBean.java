/*
 * One points record: its date, action name and signed point change.
 */
package com.dralenia.tvzhikey.beans;

public class JiFenBean {
	public String createdate, actionname;
	/** "+10" / "-5" */
	public String addorcutscore;
}
