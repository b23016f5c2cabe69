// Stands in for com.iflytek.cloud.RecognizerResult of the iFlytek MSC speech SDK (not on Maven Central).
package com.iflytek.cloud;

/**
 * One dictation result chunk, as JSON: {"sn":n,"ls":last,"ws":[{"cw":[{"w":word}]},...]}.
 */
public class RecognizerResult {
	private final String json_;

	public RecognizerResult(String json) {
		json_ = json;
	}

	public String getResultString() {
		return json_;
	}
}
