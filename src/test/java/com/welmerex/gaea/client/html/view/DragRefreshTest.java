package com.welmerex.gaea.client.html.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Pull-to-refresh at the top of a page's body: dragging shows the drag caption, past the strip's
 * height the release caption, letting go refreshes (refresh caption) until the refresh ends or its
 * timeout opens the ontimeout link.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DragRefreshTest {

	private android.view.View canvas_;
	private Bitmap bmp_;

	private void touch(int action, int y) {
		canvas_.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		canvas_.draw(new Canvas(bmp_));
	}

	private static void write(File f, String xhtml) throws Exception {
		FileOutputStream out = new FileOutputStream(f);
		out.write(xhtml.getBytes("UTF-8"));
		out.close();
	}

	@Test
	public void pullShowsCaptionsRefreshesAndTimesOut() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getFilesDir();
		File page = new File(dir, "pull.xhtml");
		write(page, "<html><body style=\"background-color:#ffffff\"><dragrefresh id=\"dr\" timeout=\"300\""
				+ " ontimeout=\"late.xhtml\" style=\"background-color:#00ff00\"/><div>Rows</div></body></html>");
		write(new File(dir, "late.xhtml"), "<html><body><div>Late</div></body></html>");
		Intent intent = new Intent().putExtra(GaeaMain.EXTRA_START_PAGE, page.getAbsolutePath());
		GaeaMain main = Robolectric.buildActivity(GaeaMain.class, intent).setup().get();
		DragRefresh dr = (DragRefresh) WinManagerModule.getInstance().getActivePage().getElementById("dr");
		canvas_ = main.getPageCanvas();
		bmp_ = Bitmap.createBitmap(canvas_.getWidth(), canvas_.getHeight(), Bitmap.Config.ARGB_8888);
		canvas_.draw(new Canvas(bmp_));

		touch(MotionEvent.ACTION_DOWN, 100);
		touch(MotionEvent.ACTION_MOVE, 130);
		assertEquals(DragRefresh.DragState.State_Drag, dr.dragState);
		assertEquals(Utils.getString(R.string.exmobi_dragrefreshview_dropdownupdate), dr.currentCaption);
		// the strip shows in the room above the content
		assertEquals(Color.GREEN, bmp_.getPixel(2, 25));
		touch(MotionEvent.ACTION_MOVE, 100 + 30 + dr.maxHeiht);
		assertEquals(Utils.getString(R.string.exmobi_dragrefreshview_releaseupdate), dr.currentCaption);
		touch(MotionEvent.ACTION_UP, 100 + 30 + dr.maxHeiht);
		assertEquals(DragRefresh.DragState.State_Refresh, dr.dragState);
		assertEquals(Utils.getString(R.string.exmobi_dragrefreshview_loading), dr.currentCaption);
		assertEquals(Color.GREEN, bmp_.getPixel(2, dr.maxHeiht - 2));

		// the refresh ends: the strip hides, the content is back at the top
		// the one-frame GIF's player may have ended already, so it is read from the view
		java.lang.reflect.Field field = DragRefresh.class.getDeclaredField("drawThread");
		field.setAccessible(true);
		Thread player = (Thread) field.get(dr);
		dr.hideRefreshArea();
		touch(MotionEvent.ACTION_DOWN, 300);
		assertEquals(DragRefresh.DragState.State_None, dr.dragState);
		assertEquals(Color.WHITE, bmp_.getPixel(2, 25));
		assertNotNull(player);
		player.join(2000);
		assertFalse(ShadowProcess.wasKilled((int) player.getId()));

		// pulled again and left refreshing, the timeout opens the ontimeout link
		touch(MotionEvent.ACTION_MOVE, 300 + 30 + dr.maxHeiht);
		touch(MotionEvent.ACTION_UP, 300 + 30 + dr.maxHeiht);
		assertEquals(DragRefresh.DragState.State_Refresh, dr.dragState);
		for (int i = 0; i < 60 && dr.dragState != DragRefresh.DragState.State_None; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		HtmlPage shown = WinManagerModule.getInstance().getActivePage();
		assertEquals(new File(dir, "late.xhtml").getAbsolutePath(), shown.pageLocation_);
		assertEquals(DragRefresh.DragState.State_None, dr.dragState);
	}
}
