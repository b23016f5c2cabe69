// Stands in for com.iflytek.cloud.SpeechUnderstanderListener of the iFlytek MSC speech SDK (not on Maven Central).
package com.iflytek.cloud;

import android.os.Bundle;

public interface SpeechUnderstanderListener {
	void onResult(UnderstanderResult result);

	void onVolumeChanged(int volume, byte[] data);

	void onEndOfSpeech();

	void onBeginOfSpeech();

	void onError(SpeechError error);

	void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
