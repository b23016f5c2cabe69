package com.welmerex.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Messages of the push SDK.
 * The module that handles them is not part of this client, so nothing is done with them here.
 */
public class PushSDKMessageEventReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
