// Stands in for com.iflytek.sunflower.FlowerCollector, the usage statistics of the iFlytek MSC speech SDK (not on Maven Central).
package com.iflytek.sunflower;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;

/**
 * Usage statistics. The stand-in sends nothing: it logs how long each page was shown.
 */
public class FlowerCollector {
	private static final HashMap<String, Long> starts_ = new HashMap<String, Long>();

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static synchronized void onPageStart(String page) {
		starts_.put(page, SystemClock.elapsedRealtime());
	}

	public static synchronized void onPageEnd(String page) {
		Long start = starts_.remove(page);
		if (start != null) {
			Log.d("FlowerCollector", page + " shown " + (SystemClock.elapsedRealtime() - start) + " ms");
		}
	}
}
