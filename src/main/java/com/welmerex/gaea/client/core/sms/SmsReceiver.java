package com.welmerex.gaea.client.core.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Incoming and sent SMS broadcasts of the runtime's modules.
 * The module that handles them is not part of this client, so nothing is done with them here.
 */
public class SmsReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
