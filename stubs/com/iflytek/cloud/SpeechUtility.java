// Stands in for com.iflytek.cloud.SpeechUtility of the iFlytek MSC speech SDK (not on Maven Central).
package com.iflytek.cloud;

import android.content.Context;

/**
 * The SDK's process-wide login: the first call wins, later calls get the same utility. The
 * stand-in logs in to no service; it keeps the parameters ("appid=...") it was made with.
 */
public class SpeechUtility {
	private static SpeechUtility utility_;
	private final String params_;

	private SpeechUtility(String params) {
		params_ = params;
	}

	public static synchronized SpeechUtility createUtility(Context context, String params) {
		if (utility_ == null) {
			utility_ = new SpeechUtility(params);
		}
		return utility_;
	}
}
