// Stand-in for the iFlytek speech SDK's synthesizer (a cloud speech service): logs the text it is
// asked to speak and reports begin and completion on the main looper.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
	private final Map<String, String> params = new HashMap<String, String>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
		SpeechSynthesizer s = new SpeechSynthesizer();
		if (listener != null)
			listener.onInit(0);
		return s;
	}

	public boolean setParameter(String key, String value) {
		params.put(key, value);
		return true;
	}

	public int startSpeaking(final String text, final SynthesizerListener listener) {
		Log.i("SpeechSynthesizer", "speak " + params.get("voice_name") + ": " + text);
		System.out.println("[TTS] " + text);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onSpeakBegin();
					listener.onCompleted(null);
				}
			}
		});
		return 0;
	}
}
