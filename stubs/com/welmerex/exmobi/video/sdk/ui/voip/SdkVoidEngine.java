// Stands in for com.welmerex.exmobi.video.sdk.ui.voip.SdkVoidEngine, the voice and video call SDK
// module (it and its call server can't be had here).
package com.welmerex.exmobi.video.sdk.ui.voip;

import android.content.Context;
import android.util.Log;

/**
 * Places calls to an IM account (its voipId, as text or as a JSON string). There is no call server:
 * the stand-in notes the call, voice or video, in the log.
 */
public class SdkVoidEngine {
	private static final String TAG = "SdkVoidEngine";

	public static void makeVoiceCall(Context context, String remoteUriId) {
		call(remoteUriId, false);
	}

	public static void makeVideoCall(Context context, String remoteUriId) {
		call(remoteUriId, true);
	}

	private static void call(String remoteUriId, boolean video) {
		String id = remoteUriId != null ? remoteUriId.trim() : "";
		if (id.length() > 1 && id.startsWith("\"") && id.endsWith("\"")) {
			id = id.substring(1, id.length() - 1);
		}
		if (id.length() == 0) {
			Log.e(TAG, "no one to call");
			return;
		}
		Log.i(TAG, (video ? "video" : "voice") + " call to " + id);
	}
}
