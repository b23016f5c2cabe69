// Stands in for com.iflytek.cloud.SpeechRecognizer of the iFlytek MSC speech SDK (not on Maven Central).
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * The SDK's dictation engine, a singleton. The stand-in keeps the parameters it is given; its
 * recognizer dialog hears without them. Only the first creator hears onInit, on the main looper.
 */
public class SpeechRecognizer {
	private static SpeechRecognizer recognizer_;
	private final HashMap<String, String> params_ = new HashMap<String, String>();

	public static synchronized SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
		if (recognizer_ == null) {
			recognizer_ = new SpeechRecognizer();
			if (listener != null) {
				new Handler(Looper.getMainLooper()).post(() -> listener.onInit(0));
			}
		}
		return recognizer_;
	}

	/** "params" with null clears every parameter. */
	public boolean setParameter(String key, String value) {
		if ("params".equals(key) && value == null) {
			params_.clear();
		} else {
			params_.put(key, value);
		}
		return true;
	}
}
