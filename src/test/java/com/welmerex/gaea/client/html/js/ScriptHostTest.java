/*
 * Checks the script bridge of a rendered page. Each page is shown through the shared harness and
 * drawn once, so its views have paint rectangles before the tests tap them or call scripts. js
 * runs a snippet in the page's engine and returns its value. tap sends a down and an up touch to
 * the page canvas, then idles the main looper so the handlers run. Inline script blocks run while
 * the page is shown, so their globals can be read right after open, and the assertions read view
 * fields to see what the scripts changed.
 */
package com.welmerex.gaea.client.html.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.OneItemView;
import com.welmerex.gaea.client.html.view.PageHarness;
import com.welmerex.gaea.client.html.view.ScrollView;
import com.welmerex.gaea.client.html.view.SelectView;
import com.welmerex.gaea.client.html.view.TabbarView;
import com.welmerex.gaea.client.html.view.TitleBarView;
import com.welmerex.gaea.client.html.view.TreeView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.os.Global;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Page scripts reach the page through document and the script classes: lookups give wrappers,
 * script: links and onclick run script that changes controls, and the script-built objects
 * (ProgressBar, TimeWindow, Option, Vcard) and document.cache do their jobs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScriptHostTest {

	/**
	 * JUnit makes a new instance for each test, so each test gets a fresh harness.
	 */
	private final PageHarness h_ = new PageHarness();

	private HtmlPage open(String body) {
		HtmlPage page = h_.show(body);
		// Drawing right after show lays out the page and gives paintRc_ the values tap relies on.
		draw();
		return page;
	}

	private Object js(HtmlPage page, String script) {
		return page.getJS().runScript(script, "test");
	}

	private void draw() {
		android.view.View v = h_.main_.getPageCanvas();
		// Renders the page canvas into a bitmap the size of the view. The pixels are thrown away;
		// only the layout done while painting matters.
		v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	private void tap(View view) {
		// The tap lands 4 pixels in from the view's left edge at half its height, so a short link
		// text is still hit.
		int x = view.paintRc_.x_ + 4;
		int y = view.paintRc_.y_ + view.paintRc_.height_ / 2;
		android.view.View v = h_.main_.getPageCanvas();
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// Up follows down 10 ms later at the same point. Idling afterwards runs what the tap
		// posted.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void documentGivesWrappersAndThePageTitle() {
		HtmlPage page = open("<div id=\"box\" name=\"n\">a</div><img id=\"pic\" src=\"x.png\"/><div name=\"n\">b</div>"
				+ "<script>var t0 = document.title; document.title = 'T1';</script>");
		assertEquals("T0", js(page, "t0"));
		assertEquals("T1", page.getName());
		assertTrue(js(page, "document.getElementById('box')") instanceof JSDivValue);
		assertTrue(js(page, "document.getElementsByTagName('img')[0]") instanceof JSImgValue);
		// getElementsByName returns a script array, so slice works on it, and both named divs come
		// back as div wrappers.
		org.mozilla.javascript.NativeArray named = (org.mozilla.javascript.NativeArray) js(page, "document.getElementsByName('n')");
		assertTrue(named.get(0) instanceof JSDivValue && named.get(1) instanceof JSDivValue);
		assertEquals(1, ((Number) js(page, "document.getElementsByName('n').slice(1).length")).intValue());
		// A missing id gives null, and a missing name gives an empty array.
		assertNull(js(page, "document.getElementById('none')"));
		assertEquals(0, ((Number) js(page, "document.getElementsByName('none').length")).intValue());
	}

	@Test
	public void aFailingScriptStopsNeitherThePageNorTheNextScript() {
		// The first block throws on a null lookup. The second block must still run and the page
		// must still hold its views.
		HtmlPage page = open("<div id=\"box\">a</div><script>document.getElementById('none').value = 1;</script>"
				+ "<script>var after = 'ran';</script>");
		assertEquals("ran", js(page, "after"));
		assertTrue(page.getElementById("box") != null);
	}

	@Test
	public void scriptLinkAndOnclickChangeControls() {
		HtmlPage page = open("<titlebar id=\"bar\" title=\"Old\"/>"
				+ "<listitem id=\"row\" type=\"oneline\" caption=\"Row\"/>"
				+ "<tabbar id=\"tabs\"><tab id=\"a\" caption=\"A\"/><tab id=\"b\" caption=\"B\"/></tabbar>"
				+ "<tree id=\"tree\"><treeitem id=\"one\" caption=\"One\"/></tree>"
				+ "<a id=\"go\" href=\"script:rename()\">go</a><div id=\"more\" onclick=\"select()\">more</div>"
				+ "<script><![CDATA[\n// the controls change here\nfunction rename() {\n"
				+ "  document.getElementById('row').caption = 'New row';\n"
				+ "  document.getElementById('bar').title = 'New title';\n}\n"
				+ "function select() {\n  document.getElementById('tabs').selectedIndex = 1;\n"
				+ "  document.getElementById('tree').childNodes[0].text = 'Uno';\n}\n]]></script>");
		// go runs rename through a script: link, and more runs select through onclick. The draw
		// afterwards lets the views take in what the scripts changed.
		tap(page.getElementById("go"));
		tap(page.getElementById("more"));
		draw();
		assertEquals("New row", ((OneItemView) page.getElementById("row")).caption_);
		assertEquals("New title", ((TitleBarView) page.getElementById("bar")).title);
		assertEquals(1, ((TabbarView) page.getElementById("tabs")).selectIndex_);
		TreeView.Tree_Item item = ((TreeView) page.getElementById("tree")).root_.clildList.get(0);
		assertEquals("Uno", item.sCaption);
		// Setting a tree item's text through childNodes also marks it for text measuring.
		assertTrue(item.isMeasureText);
	}

	@Test
	public void progressBarShowsThenCallsItsTimeoutOnce() throws Exception {
		// With a timeout of 50, the test sleeps and idles twice so the timer's work reaches the
		// main looper. It then expects the dialog closed and the callback run exactly once.
		HtmlPage page = open("<script>var n = 0; var bar = new ProgressBar(); bar.timeout = 50;"
				+ "bar.onTimeoutCallback = function() { n++; }; bar.setMessage('wait'); bar.show(true);</script>");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertEquals(1, ((Number) js(page, "n")).intValue());
	}

	@Test
	public void timeWindowCallsBackWithThePickedDate() {
		HtmlPage page = open("<script>var res; var tw = new TimeWindow(); tw.mode = 'date';"
				+ "tw.initialvalue = '2024-05-06';"
				+ "tw.onCallback = function() { res = tw.result + ' ' + tw.isSuccess(); }; tw.startWindow();</script>");
		// Pressing the positive button accepts the initial value, so result holds it and isSuccess
		// is true.
		android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2024-05-06 true", js(page, "res"));
	}

	@Test
	public void recordInputRecordsToAFileInItsPath() {
		// Both permissions are granted up front so the record input can record without a
		// permission request.
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The sys: path is expected to resolve to data/rec under the file root.
		HtmlPage page = open("<input type=\"record\" id=\"rec\"/><script>document.getElementById('rec').path = 'sys:data/rec';</script>");
		View rec = page.getElementById("rec");
		// The first tap starts recording and the second stops it. value is then the new file's
		// path, whose name begins with record.
		tap(rec);
		tap(rec);
		String value = (String) js(page, "document.getElementById('rec').value");
		assertTrue(value, value.startsWith(Global.getFileRootPath() + "data/rec/record"));
		assertTrue(new File(value).exists());
	}

	@Test
	public void optionBuiltByScriptJoinsASelect() {
		HtmlPage page = open("<select id=\"s\"><option value=\"a\">A</option></select>"
				+ "<script>var o = new Option(); o.text = 'B'; o.value = 'b';"
				+ "document.getElementById('s').add(o); o.selected = true;</script>");
		SelectView select = (SelectView) page.getElementById("s");
		assertEquals(2, select.optionsList.size());
		assertEquals("B", select.optionsList.get(1).optionText);
		assertTrue(select.optionsList.get(1).optionSelected);
		assertFalse(select.optionsList.get(0).optionSelected);
		assertEquals(1, ((Number) js(page, "o.index")).intValue());
	}

	@Test
	public void optionDeselectedByScriptIsNotSelected() {
		HtmlPage page = open("<select id=\"s\"><option value=\"a\">A</option></select>"
				+ "<script>var o = new Option(); document.getElementById('s').add(o); o.selected = true; o.selected = false;</script>");
		assertEquals(Boolean.FALSE, js(page, "o.selected"));
		assertFalse(((SelectView) page.getElementById("s")).optionsList.get(1).optionSelected);
	}

	@Test
	public void vcardKeepsItsPhonesAndEmails() {
		HtmlPage page = open("");
		// The phones and emails arrays keep the very objects assigned, and an email info turns
		// into "[object VcardEmailInfo]" as text.
		assertEquals(Boolean.TRUE, js(page, "var v = new Vcard(); var p = new VcardPhoneInfo();"
				+ "var e = new VcardEmailInfo(); v.phones = [p, new VcardPhoneInfo()]; v.emails = [e];"
				+ "v.phones.length == 2 && v.phones[0] === p && v.emails[0] === e && v.emails.join() == '[object VcardEmailInfo]'"));
	}

	@Test
	public void leftContainerTakesScriptMarkupAndScrolls() {
		// The container is 50px tall. innerHTML replaces the old div with two, and append adds a
		// third, so it ends with three children.
		HtmlPage page = open("<leftcontainer id=\"lc\" style=\"height:50px\"><div>old</div></leftcontainer>"
				+ "<script><![CDATA[var lc = document.getElementById('lc'); lc.innerHTML = '<div style=\"height:100px\">a</div>"
				+ "<div id=\"end\">b</div>'; lc.append('<div style=\"height:300px\">c</div>');]]></script>");
		draw();
		ScrollView lc = (ScrollView) page.getElementById("lc");
		assertEquals(3, lc.childViews_.size());
		// scroll values are passed as strings and scrollPos_ is stored negative: scrollTo 40 gives
		// -40 and scrollBy 10 gives -50. scrollToCtrl 'end' brings the end div, which starts below
		// the 100px first div, to the top at -100.
		js(page, "lc.scrollTo('40')");
		assertEquals(-40, lc.scrollPos_);
		js(page, "lc.scrollBy('10')");
		assertEquals(-50, lc.scrollPos_);
		js(page, "lc.scrollToCtrl('end')");
		assertEquals(-100, lc.scrollPos_);
	}

	@Test
	public void documentCacheKeepsAValue() {
		HtmlPage page = open("<script>document.cache.setCache('k', 'v');</script>");
		// document.cache gives the same object on each read, and a value set by the page script is
		// still there later.
		assertEquals(Boolean.TRUE, js(page, "document.cache === document.cache"));
		assertEquals("v", js(page, "document.cache.getCache('k')"));
	}
}
