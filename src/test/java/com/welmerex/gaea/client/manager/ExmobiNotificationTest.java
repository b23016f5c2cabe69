/*
 * Shows a progress notification for report.pdf under the id "17" and reports half of a 3 MiB
 * transfer. It then inflates the notification's remote view and checks the file name, the progress
 * text and the bar. Finally it sends the package's delete broadcast with the same id and checks
 * that the notification is gone.
 */
package com.welmerex.gaea.client.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welmerex.gaea.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class ExmobiNotificationTest {

	@Test
	public void showsFileAndProgressAndItsCancelBroadcastRemovesIt() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowNotificationManager manager = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		ExmobiNotification notification = new ExmobiNotification(app);
		notification.setUpNotification("report.pdf", "17");
		// 1572864 of 3145728 bytes, which the text below shows as 1.50M/3.00M and 50%.
		notification.changeNotificationText(3 * 1024 * 1024 / 2, 3 * 1024 * 1024);

		// The numeric notification id 17 is looked up here because the string "17" was passed to
		// setUpNotification.
		Notification shown = manager.getNotification(17);
		android.view.View view = shown.contentView.apply(app, new FrameLayout(app));
		assertEquals("report.pdf", ((TextView) view.findViewById(R.id.exmobi_uploading_item_info_filename)).getText().toString());
		assertEquals("1.50M/3.00M       50%", ((TextView) view.findViewById(R.id.exmobi_uploading_item_info_progress)).getText().toString());
		assertEquals(50, ((ProgressBar) view.findViewById(R.id.exmobi_uploading_item_info_progress_horizontal)).getProgress());

		app.sendBroadcast(new Intent(app.getPackageName() + ".download.notify.delete").putExtra("ItemId", "17"));
		// The broadcast reaches its receiver only when the main looper runs, so the looper is
		// idled before the notification's removal is checked.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertNull(manager.getNotification(17));
	}
}
