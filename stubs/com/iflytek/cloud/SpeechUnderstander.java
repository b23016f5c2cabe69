// Stands in for com.iflytek.cloud.SpeechUnderstander of the iFlytek MSC speech SDK (not on Maven Central).
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Speech understanding, a singleton. The stand-in has no microphone and no speech service: what
 * the microphone "hears" is the text of the system property iflytek.heard. A session begins at
 * startUnderstanding; when something was heard it ends vad_eos ms later with the understanding
 * result, when nothing was it ends vad_bos ms later with a no-speech error. stopUnderstanding ends
 * the recording at once (the result follows), cancel drops the session. Listeners run on the main
 * looper.
 */
public class SpeechUnderstander {
	private static SpeechUnderstander understander_;
	private final Handler handler_ = new Handler(Looper.getMainLooper());
	private final HashMap<String, String> params_ = new HashMap<String, String>();
	private SpeechUnderstanderListener listener_;
	private Runnable end_;

	public static synchronized SpeechUnderstander createUnderstander(Context context, final InitListener listener) {
		if (understander_ == null) {
			understander_ = new SpeechUnderstander();
			if (listener != null) {
				understander_.handler_.post(() -> listener.onInit(0));
			}
		}
		return understander_;
	}

	public boolean setParameter(String key, String value) {
		if ("params".equals(key) && value == null) {
			params_.clear();
		} else {
			params_.put(key, value);
		}
		return true;
	}

	public boolean isUnderstanding() {
		return listener_ != null;
	}

	/** 0, or the busy code when a session is running. */
	public int startUnderstanding(final SpeechUnderstanderListener listener) {
		if (listener_ != null) {
			return 10132;
		}
		listener_ = listener;
		final String heard = System.getProperty("iflytek.heard", "");
		if (heard.length() > 0) {
			handler_.post(() -> {
				listener.onBeginOfSpeech();
				listener.onVolumeChanged(Math.min(30, heard.length()), heard.getBytes());
			});
		}
		end_ = () -> end(heard);
		handler_.postDelayed(end_, millis(heard.length() > 0 ? "vad_eos" : "vad_bos"));
		return 0;
	}

	public void stopUnderstanding() {
		if (listener_ != null) {
			handler_.removeCallbacks(end_);
			handler_.post(end_);
		}
	}

	public void cancel() {
		handler_.removeCallbacksAndMessages(null);
		listener_ = null;
	}

	public boolean destroy() {
		cancel();
		synchronized (SpeechUnderstander.class) {
			understander_ = null;
		}
		return true;
	}

	private void end(String heard) {
		SpeechUnderstanderListener listener = listener_;
		listener_ = null;
		if (heard.length() == 0) {
			listener.onError(new SpeechError(SpeechError.NO_SPEECH));
		} else {
			listener.onEndOfSpeech();
			listener.onResult(new UnderstanderResult(heard));
		}
	}

	private long millis(String key) {
		String value = params_.get(key);
		return value == null ? 1000 : Long.parseLong(value);
	}
}
