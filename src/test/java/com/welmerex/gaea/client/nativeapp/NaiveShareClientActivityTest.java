/*
 * Checks the client-share screen through Robolectric. The first test builds the activity and reads
 * the download link from the Global singleton. It then looks at the QR image, at the SMS intent
 * the share button fires, and at the activity finishing on back. The second test clears the shared
 * link and shows the code stays empty and the go-back button still closes the screen.
 */
package com.welmerex.gaea.client.nativeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.os.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class NaiveShareClientActivityTest {

	@Test
	public void showsTheLinkAsQrCodeSharesItBySmsAndClosesOnBack() {
		NaiveShareClientActivity activity = Robolectric.buildActivity(NaiveShareClientActivity.class).setup().get();
		String url = Global.getGlobal().clientdownloadurl;
		assertNotNull(url);
		BitmapDrawable code = (BitmapDrawable) ((ImageView) activity.findViewById(R.id.exmobi_code)).getDrawable();
		// The QR bitmap is expected to be 300 pixels wide. With no link there is no drawable at
		// all, as the second test checks.
		assertEquals(300, code.getBitmap().getWidth());

		activity.findViewById(R.id.exmobi_native_share).performClick();
		// getNextStartedActivity pops the intent the click started, so it reads null if the button
		// started nothing.
		Intent sms = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// An smsto: URI with no number leaves the recipient open, and the link itself travels as
		// the sms_body extra.
		assertEquals("smsto:", sms.getDataString());
		assertEquals(url, sms.getStringExtra("sms_body"));

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void withNoLinkTheCodeStaysEmpty() {
		String url = Global.getGlobal().clientdownloadurl;
		// Global is a process-wide singleton, so the link is saved first and restored in finally,
		// whatever the assertions do, so later tests see the original value.
		Global.getGlobal().clientdownloadurl = null;
		try {
			NaiveShareClientActivity activity = Robolectric.buildActivity(NaiveShareClientActivity.class).setup().get();
			assertNull(((ImageView) activity.findViewById(R.id.exmobi_code)).getDrawable());
			activity.findViewById(R.id.exmobi_desktop_taskbar_goback).performClick();
			assertTrue(activity.isFinishing());
		} finally {
			Global.getGlobal().clientdownloadurl = url;
		}
	}
}
