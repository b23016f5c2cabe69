/*
 * Drives MailListActivity against a faked set of installed apps and checks what it does with no
 * mail app, one, or several. With none it shows the set-account toast and finishes. With one it
 * launches that app directly and finishes. With several it lists them, starts nothing until a row
 * is tapped, then launches the tapped app and finishes. The install helper is what every case
 * builds on.
 */
package com.welmerex.gaea.client.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ListView;

import com.welmerex.gaea.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MailListActivityTest {

	/**
	 * Installs a package with one launcher activity named package plus ".Main", so
	 * "com.example.mail" gets "com.example.mail.Main" and can be started by package name.
	 */
	private void install(String packageName) {
		ShadowPackageManager pm = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		pm.installPackage(info);
		pm.addActivityIfNotPresent(new ComponentName(packageName, packageName + ".Main"));
		pm.addIntentFilterForActivity(new ComponentName(packageName, packageName + ".Main"),
				new android.content.IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
	}

	@Test
	public void withNoMailAppItAsksForAnAccountAndCloses() {
		MailListActivity activity = Robolectric.buildActivity(MailListActivity.class).setup().get();
		assertEquals(activity.getString(R.string.exmobi_mailistactivity_setaccount), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void withOneMailAppItLaunchesIt() {
		install("com.example.mail");
		// The notes app sits beside the mail app, yet the activity launches com.example.mail at
		// once, so the notes app is not offered as a choice.
		install("com.example.notes");
		MailListActivity activity = Robolectric.buildActivity(MailListActivity.class).setup().get();
		Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals("com.example.mail", started.getComponent().getPackageName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void withSeveralMailAppsATapLaunchesTheOneTapped() {
		install("com.example.mail");
		install("com.google.android.gm");
		MailListActivity activity = Robolectric.buildActivity(MailListActivity.class).setup().get();
		// With two mail apps a list is shown, so no activity starts before a tap.
		assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
		ListView list = activity.findViewById(R.id.exmobi_lv);
		assertEquals(2, list.getAdapter().getCount());
		// The test does not rely on the list order; it reads the packageName key of row 0 and
		// picks 0 if that row is the Gmail package, else 1.
		int gm = "com.google.android.gm".equals(((java.util.Map<?, ?>) list.getAdapter().getItem(0)).get("packageName")) ? 0 : 1;
		Shadows.shadowOf(list).performItemClick(gm);
		assertEquals("com.google.android.gm", Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
		assertTrue(activity.isFinishing());
	}
}
