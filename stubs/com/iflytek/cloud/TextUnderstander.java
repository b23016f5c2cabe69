// Stands in for com.iflytek.cloud.TextUnderstander of the iFlytek MSC speech SDK (not on Maven Central).
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Text understanding, a singleton. The stand-in has no semantic service: the answer, on the main
 * looper, is the "no scene matched" result with the text; empty text gets an error.
 */
public class TextUnderstander {
	private static TextUnderstander understander_;
	private final Handler handler_ = new Handler(Looper.getMainLooper());
	private boolean understanding_;

	public static synchronized TextUnderstander createTextUnderstander(Context context, final InitListener listener) {
		if (understander_ == null) {
			understander_ = new TextUnderstander();
			if (listener != null) {
				understander_.handler_.post(() -> listener.onInit(0));
			}
		}
		return understander_;
	}

	public boolean isUnderstanding() {
		return understanding_;
	}

	/** 0, or the busy code when a text is being understood. */
	public int understandText(final String text, final TextUnderstanderListener listener) {
		if (understanding_) {
			return 10132;
		}
		understanding_ = true;
		handler_.post(() -> {
			understanding_ = false;
			if (text == null || text.length() == 0) {
				listener.onError(new SpeechError(SpeechError.EMPTY_TEXT));
			} else {
				listener.onResult(new UnderstanderResult(text));
			}
		});
		return 0;
	}

	public void cancel() {
		handler_.removeCallbacksAndMessages(null);
		understanding_ = false;
	}

	public boolean destroy() {
		cancel();
		synchronized (TextUnderstander.class) {
			understander_ = null;
		}
		return true;
	}
}
