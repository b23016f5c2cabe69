/*
 * Shows and updates a custom download notification for a single task, built from a RemoteViews
 * layout with a file name, a progress text, a progress bar and a cancel button. setUpNotification
 * must run first, because it creates the manager and notification that changeNotificationText and
 * removeNotification reuse. The task id string, parsed to an int, serves as both the notification
 * id and the cancel broadcast's request code, so each task gets its own notification and its own
 * cancel intent.
 */
package com.welmerex.gaea.client.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.html.activity.WelcomActivity;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.text.DecimalFormat;

public class ExmobiNotification {
	/**
	 * Kept so that each progress update can redraw the file name and re-post under the same
	 * notification id.
	 */
	public String taskName;
	public String taskId;
	
	public Context mContext;
	public NotificationManager mNotificationManager;
	public Notification mNotification;

	public ExmobiNotification(Context context) {
		mContext = context;
	}

	public void setUpNotification(String titleStr, String id) {
		Log.e("setUpNotification===" + id);
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, "示例频道");
		
		taskName = titleStr;
		taskId = id;
		mNotificationManager = (NotificationManager) mContext
		.getSystemService(Context.NOTIFICATION_SERVICE);
		
		long when = System.currentTimeMillis();
		mNotification = builder.setSmallIcon(R.drawable.exmobi_exmobi).setWhen(when).setTicker(titleStr).build();
		// Assigning flags replaces any flags the builder set, leaving only auto-cancel.
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
		
		RemoteViews contentView = new RemoteViews(mContext.getPackageName(),
				R.layout.exmobi_bgservice_uploading_item);
		contentView.setTextViewText(R.id.exmobi_uploading_item_info_filename,
				titleStr);
		contentView
				.setTextViewText(
						R.id.exmobi_uploading_item_info_progress,
						"任务玩命下载中...       0%");
		
		mNotification.contentView = contentView;

		// The cancel button sends a broadcast whose action is the package name plus a fixed
		// suffix, carrying the task id as "ItemId".
		Intent intent = new Intent(mContext.getApplicationInfo().packageName + ".download.notify.delete");
		intent.putExtra("ItemId", id);
		// Utils.parseToInt is given -1 as its default, so an id like "17" posts as notification
		// 17.
		int notid = Utils.parseToInt(id, -1);
		// Using the task id as the request code keeps each task's PendingIntent separate, and
		// FLAG_UPDATE_CURRENT refreshes the extras when the same task posts again.
		PendingIntent pi = PendingIntent.getBroadcast(mContext, notid, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		contentView.setOnClickPendingIntent(R.id.exmobi_uploading_item_cancel, pi);
		Intent notifyIntent = new Intent(mContext, WelcomActivity.class);
		mNotification.contentIntent = PendingIntent.getActivity(mContext, 0,
				notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		mNotificationManager.notify(notid, mNotification);

	}

	public void changeNotificationText(int downloadprogress, int totalsize) {
		String downprongress = "0";
		String totalprogress = "0";
		int progressvalue = 0;
		// "###.00" always prints two decimals but drops a leading zero, so 0.5 formats as ".50";
		// the "0" prefixes below turn that into "0.50K".
		DecimalFormat df = new DecimalFormat("###.00");
		if (downloadprogress >= 0 && totalsize > 0) {
			// Example: 512 of 2048 bytes gives 0.25 * 100 = 25%. When the input is invalid, the
			// value stays 0 and both size labels stay "0".
			progressvalue = (int) (((float) downloadprogress / (float) totalsize) * 100);
			// Example: 3145728 bytes gives 3145728 / 1024 / 1024 = 3.00, shown as "3.00M".
			if (downloadprogress >= 1024 * 1024) {
				downprongress = df.format(downloadprogress / 1024.0 / 1024.0)
						+ "M";
			} else if (downloadprogress < 1024) {
				downprongress = "0"
						+ df.format(downloadprogress / 1024.0)
						+ "K";
			} else {
				downprongress = df.format(downloadprogress / 1024.0)
						+ "K";
			}
			if (totalsize >= 1024 * 1024) {
				totalprogress = df.format(totalsize / 1024.0 / 1024.0) + "M";
			} else if (totalsize < 1024) {
				totalprogress = "0" + df.format(totalsize / 1024.0)
						+ "K";
			} else {
				totalprogress = df.format(totalsize / 1024.0) + "K";
			}
		}
		RemoteViews contentView = mNotification.contentView;
		if (contentView != null) {
			contentView.setTextViewText(
					R.id.exmobi_uploading_item_info_filename, taskName);
			contentView.setTextViewText(
					R.id.exmobi_uploading_item_info_progress, downprongress+"/"+totalprogress+"       "+progressvalue+"%");
			contentView.setProgressBar(
					R.id.exmobi_uploading_item_info_progress_horizontal, 100,
					progressvalue, false);

			int notid = Utils.parseToInt(taskId, -1);
			// The modified notification has to be posted again under the same id before the new
			// text and bar appear.
			mNotificationManager.notify(notid, mNotification);

		}
	}

	/**
	 * The caller must pass the same int that the task id parsed to in setUpNotification.
	 */
	public void removeNotification(int taskid) {
		Log.e("removeNotification===" + taskid);
		mNotificationManager.cancel(taskid);
	}
}
