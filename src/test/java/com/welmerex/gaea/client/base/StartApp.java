package com.welmerex.gaea.client.base;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.welmerex.gaea.client.html.activity.WelcomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: runs the launcher as a device would, then the main screen it starts, and
 * saves the screen to target/start.png. The system property start.page names another page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Activity welcome = Robolectric.buildActivity(WelcomActivity.class).setup().get();
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertNotNull(next);
		GaeaMain main = Robolectric.buildActivity(GaeaMain.class, next).setup().get();
		android.view.View screen = main.getPageCanvas();
		Bitmap bmp = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bmp));
		File out = new File("target/start.png");
		out.getParentFile().mkdirs();
		try (FileOutputStream os = new FileOutputStream(out)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
	}
}
