// Stands in for com.iflytek.cloud.SpeechUtility of the iFlytek MSC speech SDK (not on Maven Central).
package com.iflytek.cloud;

import android.content.Context;

/**
 * The SDK's process-wide login: the first call wins, later calls get the same utility. The
 * stand-in logs in to no service, so its parameters ("appid=...") go unused.
 */
public class SpeechUtility {
	private static SpeechUtility utility_;

	public static synchronized SpeechUtility createUtility(Context context, String params) {
		if (utility_ == null) {
			utility_ = new SpeechUtility();
		}
		return utility_;
	}
}
