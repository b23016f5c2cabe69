package com.welmerex.upload.broadcast;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welmerex.gaea.client.util.Utils;

/**
 * Upload and download task broadcasts. The cancel button of a task's notification
 * (ExmobiNotification) sends "<package>.download.notify.delete" with the task id as "ItemId":
 * that notification is removed.
 */
public class UpLoadTaskReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action != null && action.endsWith(".notify.delete")) {
			int id = Utils.parseToInt(intent.getStringExtra("ItemId"), -1);
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.cancel(id);
		}
	}
}
