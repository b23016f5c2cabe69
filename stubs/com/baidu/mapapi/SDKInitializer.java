/*
 * Stand-in for the Baidu Map SDK's SDKInitializer. The map SDK (native engine and cloud service)
 * can't be had here: initialising it does nothing.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
