// Stands in for com.iflytek.cloud.ui.RecognizerDialog of the iFlytek MSC speech SDK (not on Maven Central).
package com.iflytek.cloud.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's dictation dialog. The stand-in has no microphone and no speech service: what the
 * microphone "hears" is the text of the system property iflytek.heard. Once shown, it answers on
 * the main looper with one last dictation chunk {"sn":1,"ls":true,"ws":[{"cw":[{"w":word}]},...]}
 * (a word keeps its trailing blanks), or, when nothing was heard, with the no-speech error, and
 * closes.
 */
public class RecognizerDialog extends android.app.Dialog {
	private RecognizerDialogListener listener_;

	public RecognizerDialog(Context context, InitListener listener) {
		super(context);
	}

	public void setListener(RecognizerDialogListener listener) {
		listener_ = listener;
	}

	@Override
	public void show() {
		super.show();
		final String heard = System.getProperty("iflytek.heard", "");
		new Handler(Looper.getMainLooper()).post(() -> {
			dismiss();
			if (listener_ == null) {
				return;
			}
			if (heard.length() == 0) {
				listener_.onError(new SpeechError(10118));
			} else {
				listener_.onResult(new RecognizerResult(chunk(heard)), true);
			}
		});
	}

	private static String chunk(String heard) {
		try {
			JSONArray ws = new JSONArray();
			for (String word : heard.split("(?<=\\s)(?=\\S)")) {
				ws.put(new JSONObject().put("cw", new JSONArray().put(new JSONObject().put("w", word))));
			}
			return new JSONObject().put("sn", 1).put("ls", true).put("ws", ws).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
