/*
 * Stand-in for the app's glue to Baidu Cloud Push (its message receiver). The push cloud service can't be had here; its broadcasts are taken and dropped.
 */
package com.baidupush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BaiduPushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
