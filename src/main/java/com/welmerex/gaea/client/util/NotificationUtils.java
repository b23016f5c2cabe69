/*
 * Creates the notification channel, with one string as both its id and its visible name. Channels
 * exist only from API 26, so older systems skip the call.
 */
package com.welmerex.gaea.client.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class NotificationUtils {

	/** The channel that the runtime's notifications post to. */
	public static final String CHANNEL_ID = "示例频道";

	public static void initNotificationChannel(Context context) {
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT));
		}
	}
}
