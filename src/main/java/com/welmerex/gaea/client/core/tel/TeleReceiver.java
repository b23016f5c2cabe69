package com.welmerex.gaea.client.core.tel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Phone state and outgoing call broadcasts.
 * The module that handles them is not part of this client, so nothing is done with them here.
 */
public class TeleReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
