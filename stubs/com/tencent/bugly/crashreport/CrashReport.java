/*
 * Stand-in for Tencent Bugly's CrashReport (crash reporting to Bugly's cloud). The served AAR needs
 * its Android native library and the cloud service, neither of which can be had here: the stand-in
 * reports nothing.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

	public static class UserStrategy {

		public UserStrategy(Context context) {
		}

		public UserStrategy setUploadProcess(boolean uploadProcess) {
			return this;
		}
	}

	public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
	}
}
