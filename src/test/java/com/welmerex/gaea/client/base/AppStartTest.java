/*
 * Checks under Robolectric how the application starts and that the SMS send broadcast reaches its
 * receiver only from within the app. The first test follows the launch path: the application
 * object and its context, the package name and the receiver count, then the launcher handing off
 * to GaeaMain and finishing, and finally GaeaMain becoming both the top activity and the context.
 * The second test finds the registered SmsReceiver and sends the same action twice: first from
 * another installed package, then through the app's own PendingIntent.
 */
package com.welmerex.gaea.client.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.welmerex.gaea.client.core.sms.SmsReceiver;
import com.welmerex.gaea.client.html.activity.WelcomActivity;
import com.welmerex.gaea.client.os.AppConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void applicationStartsAndLauncherOpensMainScreen() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof GmapApiMan);
		assertEquals(app, GmapApiMan.getAppContext());
		assertEquals("com.welmerex.gaea.client", AppConstant.packageName);
		// The shadow lists only receivers registered at run time, not those declared in the
		// manifest.
		assertEquals(15, Shadows.shadowOf(app).getRegisteredReceivers().size());

		ActivityController<WelcomActivity> welcome = Robolectric.buildActivity(WelcomActivity.class).setup();
		// No real activity is launched, so the launcher's next intent is read from the shadow and
		// then reused to build GaeaMain.
		Intent next = Shadows.shadowOf(welcome.get()).getNextStartedActivity();
		assertEquals(GaeaMain.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.get().isFinishing());

		// GaeaMain is built with the launcher's own intent, so any extras the launcher set reach
		// it.
		GaeaMain main = Robolectric.buildActivity(GaeaMain.class, next).setup().get();
		assertEquals(main, GaeaMain.getTopActivity());
		assertEquals(main, GaeaMain.getContext());
	}

	@Test
	public void smsSendReachesTheSmsReceiverFromTheAppAndNotFromAnotherApp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		BroadcastReceiver sms = null;
		for (ShadowApplication.Wrapper w : Shadows.shadowOf(app).getRegisteredReceivers()) {
			// The loop keeps the last SmsReceiver whose filter has SMS_SEND. If none matches, sms
			// stays null and the later asserts fail with a NullPointerException.
			sms = w.broadcastReceiver instanceof SmsReceiver && w.intentFilter.hasAction("SMS_SEND") ? w.broadcastReceiver : sms;
		}
		PackageInfo other = new PackageInfo();
		other.packageName = "com.example.other";
		// Installing the other package lets createPackageContext succeed for it.
		Shadows.shadowOf(app.getPackageManager()).installPackage(other);
		// Robolectric leaves a delivered receiver holding a PendingResult
		app.createPackageContext("com.example.other", 0).sendBroadcast(new Intent("SMS_SEND"));
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		// A null pending result means the receiver got nothing from the other package.
		assertNull(sms.getPendingResult());
		// the app's own send, as SmsManager fires it through the app's PendingIntent
		PendingIntent.getBroadcast(app, 0, new Intent("SMS_SEND"), PendingIntent.FLAG_IMMUTABLE).send();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		// A pending result now shows that the broadcast sent through the app's own PendingIntent
		// was delivered.
		assertNotNull(sms.getPendingResult());
	}
}
