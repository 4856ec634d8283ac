// Stand-in for the Baidu SDKs' key check callback: status 0 would mean the key was accepted.
package com.baidu.lbsapi.auth;

public interface LBSAuthManagerListener {
	void onAuthResult(int status, String msg);
}
