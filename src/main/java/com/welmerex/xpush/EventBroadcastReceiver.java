package com.welmerex.xpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcasts of the push and notification modules.
 * The module that handles them is not part of this client, so nothing is done with them here.
 */
public class EventBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
