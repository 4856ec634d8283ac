// Stand-in for the Baidu navigation SDK's key verification callback.
package com.baidu.navisdk.util.verify;

public interface BNKeyVerifyListener {
	void onVerifySucc();

	void onVerifyFailed(int code, String msg);
}
