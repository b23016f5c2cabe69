// Stands in for com.iflytek.cloud.TextUnderstanderListener of the iFlytek MSC speech SDK (not on Maven Central).
package com.iflytek.cloud;

public interface TextUnderstanderListener {
	void onResult(UnderstanderResult result);

	void onError(SpeechError error);
}
