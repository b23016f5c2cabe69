/*
 * Stand-in for the Baidu Cloud Push SDK's PushServiceReceiver. The push cloud service can't be had here; its broadcasts are taken and dropped.
 */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushServiceReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
