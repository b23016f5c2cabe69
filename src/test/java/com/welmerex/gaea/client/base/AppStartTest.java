package com.welmerex.gaea.client.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.welmerex.gaea.client.html.activity.WelcomActivity;
import com.welmerex.gaea.client.os.AppConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void applicationStartsAndLauncherOpensMainScreen() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof GmapApiMan);
		assertEquals(app, GmapApiMan.getAppContext());
		assertEquals("com.welmerex.gaea.client", AppConstant.packageName);
		assertEquals(14, Shadows.shadowOf(app).getRegisteredReceivers().size());

		ActivityController<WelcomActivity> welcome = Robolectric.buildActivity(WelcomActivity.class).setup();
		Intent next = Shadows.shadowOf(welcome.get()).getNextStartedActivity();
		assertEquals(GaeaMain.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.get().isFinishing());

		GaeaMain main = Robolectric.buildActivity(GaeaMain.class, next).setup().get();
		assertEquals(main, GaeaMain.getTopActivity());
		assertEquals(main, GaeaMain.getContext());
	}
}
