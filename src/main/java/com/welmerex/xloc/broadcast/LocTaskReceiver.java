package com.welmerex.xloc.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcasts of the location task module.
 * The module that handles them is not part of this client, so nothing is done with them here.
 */
public class LocTaskReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
