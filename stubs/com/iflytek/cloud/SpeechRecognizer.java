// Stands in for com.iflytek.cloud.SpeechRecognizer of the iFlytek MSC speech SDK (not on Maven Central).
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The SDK's dictation engine, a singleton. Its recognizer dialog hears without the parameters it is
 * given. Only the first creator hears onInit, on the main looper.
 */
public class SpeechRecognizer {
	private static SpeechRecognizer recognizer_;

	public static synchronized SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
		if (recognizer_ == null) {
			recognizer_ = new SpeechRecognizer();
			if (listener != null) {
				new Handler(Looper.getMainLooper()).post(() -> listener.onInit(0));
			}
		}
		return recognizer_;
	}

	public boolean setParameter(String key, String value) {
		return true;
	}
}
