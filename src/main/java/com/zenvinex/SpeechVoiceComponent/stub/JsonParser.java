package com.zenvinex.SpeechVoiceComponent.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads iFlytek dictation results.
 */
public class JsonParser {

	/**
	 * The text of one dictation chunk {"sn":n,"ls":b,"ws":[{"cw":[{"w":...},...]},...]}: the best
	 * (first) candidate of each word, joined in order. A malformed chunk gives the words read before
	 * the fault.
	 */
	public static String parseIatResult(String json) {
		StringBuilder text = new StringBuilder();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
				text.append(candidates.getJSONObject(0).getString("w"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return text.toString();
	}
}
