// Stands in for com.iflytek.cloud.UnderstanderResult of the iFlytek MSC speech SDK (not on Maven Central).
package com.iflytek.cloud;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A semantic understanding result, as JSON. No semantic service stands behind the stand-in, so
 * the answer is the cloud's "no scene matched" one: {"rc":4,"text":what was said}.
 */
public class UnderstanderResult {
	private final String json_;

	UnderstanderResult(String text) {
		JSONObject json = new JSONObject();
		try {
			json.put("rc", 4);
			json.put("text", text);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		json_ = json.toString();
	}

	public String getResultString() {
		return json_;
	}
}
