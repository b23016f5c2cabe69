/*
 * Drives the script-side file and image pickers under Robolectric. A script or a file input starts
 * a chooser, and the test plays the part of the person picking: it works the started selection
 * activity, taps the file browser page, or hands back a built result intent. Then it checks the
 * script's callback globals or the input's value. The shared harness h_ shows pages in h_.main_,
 * whose shadow records the activities started for a result. Files are written under
 * Global.getFileRootPath() before each chooser lists them, so there is always something to pick.
 */
package com.welmerex.gaea.client.html.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.fileselect.SelectFileActivity;
import com.welmerex.gaea.client.html.model.HtmlIds;
import com.welmerex.gaea.client.html.view.InputFileView;
import com.welmerex.gaea.client.html.view.PageHarness;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.os.Global;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * A script's FileChoice gets the file picked on the file selection screen, a file input the file
 * tapped in the file browser page (opened at its default path); a script's ImageChoice gets the
 * paths of the images picked in the album, stored in its folder.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChoiceTest {

	/**
	 * show puts a page in h_.main_, and the tests read the intents that activity starts from its
	 * shadow.
	 */
	private final PageHarness h_ = new PageHarness();

	/** Picks the file of that name on the file selection screen; its result. */
	private Intent pick(SelectFileActivity select, String name) {
		// The selection screen's content view is its list, and each row item is compared with the
		// name as a string.
		ListView list = (ListView) shadowOf(select).getContentView();
		for (int i = 0; i < list.getCount(); i++) {
			if (name.equals(list.getItemAtPosition(i))) {
				// A click on a matching row is expected to finish the screen with a result. If no
				// row matches, nothing is clicked and the isFinishing assertion fails.
				list.performItemClick(null, i, i);
			}
		}
		assertTrue(select.isFinishing());
		// The caller passes this intent to receiveResult on the main activity, which delivers it
		// as the chooser's answer.
		return shadowOf(select).getResultIntent();
	}

	@Test
	public void fileChoiceGetsThePickedFile() throws Exception {
		HtmlPage page = h_.show("<div>x</div>");
		// Both files sit in a docs folder under the file root. The script's defaultPath points the
		// chooser there, and filter '*.txt' narrows the listing.
		File dir = new File(Global.getFileRootPath() + "docs");
		dir.mkdirs();
		new File(dir, "a.txt").createNewFile();
		new File(dir, "b.png").createNewFile();
		page.getJS().runScript("var fc = new FileChoice(); fc.defaultPath = '" + dir.getPath() + "'; fc.filter = '*.txt';\n"
				+ "fc.onCallback = function(c) { picked = c.value; }; fc.start();", "test");
		// start launched an activity for a result. The test reads that intent from the main
		// activity's shadow and builds the screen itself.
		ShadowActivity.IntentForResult started = shadowOf(h_.main_).getNextStartedActivityForResult();
		assertEquals(1030, started.requestCode);
		assertEquals(SelectFileActivity.class.getName(), started.intent.getComponent().getClassName());
		// The selection screen is built from the exact intent the script started, so it sees the
		// path and filter the script set.
		SelectFileActivity select = Robolectric.buildActivity(SelectFileActivity.class, started.intent).setup().get();
		assertEquals(2, ((ListView) shadowOf(select).getContentView()).getCount()); // ".." and a.txt: the filter hides b.png
		// Delivering the result runs the script's onCallback, which copies c.value into the global
		// picked. fc.value is checked too, to show the object keeps the pick.
		shadowOf(h_.main_).receiveResult(started.intent, Activity.RESULT_OK, pick(select, "a.txt"));
		assertEquals(new File(dir, "a.txt").getPath(), page.getJS().runScript("picked", "test"));
		assertEquals(new File(dir, "a.txt").getPath(), page.getJS().runScript("fc.value", "test"));

	}

	@Test
	public void fileChoiceMadeWithOnlyItsWindowStartsTheChooser() {
		HtmlPage page = h_.show("<div>x</div>");
		// The value object is built here from the window alone, with no script constructor call,
		// and start must still launch the chooser with the same request code.
		new JSFileChoiceValue(page.getJS().getWindow()).jsFunction_start();
		assertEquals(1030, shadowOf(h_.main_).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void fileInputTakesTheFileTappedInTheFileBrowser() throws Exception {
		// A separate harness opened with open: the file input shows the browser as another page,
		// and PageHarness.active() tells which page is on top.
		PageHarness h = new PageHarness();
		HtmlPage page = h.open("<input type=\"file\" id=\"up\"/>");
		File dir = new File(Global.getFileRootPath() + "docs");
		dir.mkdirs();
		new File(dir, "b.png").createNewFile();
		// defaultpath is set before click, so the browser lists the docs folder, whose only file
		// is b.png, and the first li row is that file.
		page.getJS().runScript("var f = document.getElementById('up'); f.defaultpath = '" + dir.getPath() + "'; f.click();", "test");
		HtmlPage browser = PageHarness.active();
		assertNotSame(page, browser);
		// Drawing fills each row's paintRc_, from which the tap point, the middle of the first
		// row, is computed.
		h.draw();
		View row = browser.getElmentsByTagName("li").get(0);
		h.tap(row.paintRc_.x_ + row.paintRc_.width_ / 2, row.paintRc_.y_ + row.paintRc_.height_ / 2);
		assertEquals(new File(dir, "b.png").getPath(), ((InputFileView) page.getElementById("up")).getValue());
		// After the pick the browser page is gone and the page with the input is active again.
		assertSame(page, PageHarness.active());
	}

	@Test
	public void fileInputOpensTheFileBrowserAtItsDefaultPath() throws Exception {
		// The sys: prefix is expected to resolve to the inbox folder under the file root, while
		// reading f.defaultpath back in script still gives the unresolved string.
		HtmlPage page = new PageHarness().open("<input type=\"file\" id=\"up\" defaultpath=\"sys:inbox\"/>");
		File dir = new File(Global.getFileRootPath() + "inbox");
		dir.mkdirs();
		new File(dir, "c.txt").createNewFile();
		assertEquals("sys:inbox", page.getJS().runScript("var f = document.getElementById('up'); f.click(); f.defaultpath", "test"));
		View row = PageHarness.active().getElmentsByTagName("li").get(0);
		// Each browser row keeps the full file path in its path attribute. The empty string is
		// only the fallback.
		assertEquals(new File(dir, "c.txt").getPath(), row.getAttributes().getAttribute_Str(HtmlIds.getAttrId("path"), ""));
	}

	@Test
	public void imageChoiceGetsThePickedImagesScaledInItsFolder() throws Exception {
		HtmlPage page = h_.show("<div>x</div>");
		// Three 100×80 PNGs are written to an album folder, and their file URIs become the pick
		// result.
		Uri[] picked = new Uri[3];
		for (int i = 0; i < picked.length; i++) {
			File f = new File(Global.getFileRootPath() + "album/p" + i + ".png");
			f.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(f)) {
				Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			picked[i] = Uri.fromFile(f);
		}
		// nums = 2 caps how many images are taken and pwidth = 50 is the target width. The
		// callback joins the paths and also records how many getFilePaths returns.
		page.getJS().runScript("var ic = new ImageChoice(); ic.nums = 2; ic.pwidth = 50;\n"
				+ "ic.onCallback = function(paths) { got = paths.join(';'); listed = ic.getFilePaths().length; }; ic.start();", "test");
		ShadowActivity.IntentForResult started = shadowOf(h_.main_).getNextStartedActivityForResult();
		assertEquals(1010, started.requestCode);
		assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
		assertEquals("image/*", started.intent.getType());
		Intent result = new Intent();
		// The multiple selection comes back as ClipData: the first URI goes in the constructor and
		// the other two are appended.
		ClipData clip = ClipData.newRawUri("", picked[0]);
		clip.addItem(new ClipData.Item(picked[1]));
		clip.addItem(new ClipData.Item(picked[2]));
		result.setClipData(clip);
		shadowOf(h_.main_).receiveResult(started.intent, Activity.RESULT_OK, result);
		// Copying and scaling finish on the main looper after the result arrives, so it is idled
		// before the callback's globals are read.
		shadowOf(Looper.getMainLooper()).idle();

		String[] got = ((String) page.getJS().runScript("got", "test")).split(";");
		assertEquals(2, got.length); // nums caps the pick
		assertEquals(2, ((Number) page.getJS().runScript("listed", "test")).intValue());
		for (String path : got) {
			// Each output lies in data/tmp under the file root, not beside the album originals.
			assertTrue(path, path.startsWith(Global.getFileRootPath() + "data/tmp/"));
			BitmapFactory.Options o = new BitmapFactory.Options();
			// inJustDecodeBounds reads only the size. 100×80 scaled to width 50 keeps the 5:4
			// ratio, giving height 40.
			o.inJustDecodeBounds = true;
			try (java.io.FileInputStream in = new java.io.FileInputStream(path)) {
				BitmapFactory.decodeStream(in, null, o);
			}
			assertEquals(50, o.outWidth);
			assertEquals(40, o.outHeight);
		}
	}
}
