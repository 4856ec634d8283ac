// Stand-in for the iFlytek speech SDK's error.
package com.iflytek.cloud;

public class SpeechError extends Exception {
	public final int code;

	public SpeechError(int code, String description) {
		super(description);
		this.code = code;
	}
}
