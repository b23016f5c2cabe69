package com.welmerex.gaea.client.core.conn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Network state changes; the runtime's connection code reads the state when it needs it.
 * The module that handles them is not part of this client, so nothing is done with them here.
 */
public class NetCheckReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
