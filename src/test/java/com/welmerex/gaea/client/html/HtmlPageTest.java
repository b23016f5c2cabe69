/*
 * Checks HtmlPage and the window manager on small inputs, without an activity. Link resolution
 * runs on a bare HtmlPage. showPage is tried with good and bad markup. Scroll events are sent
 * through EventManager and change the active page's body. A title bar attribute is read back
 * through the page's script engine. The show and scroll tests call reset first, so pages left in
 * the module's instance by earlier tests don't count.
 */
package com.welmerex.gaea.client.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;


import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.ScrollPageEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.view.PageHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Links resolve against the page's folder; markup that does not parse opens nothing; scroll
 * events move the body within its content; a title bar takes its captions from its markup.
 */
@RunWith(RobolectricTestRunner.class)
public class HtmlPageTest {

	@Test
	public void linksResolveAgainstThePageFolder() {
		HtmlPage page = new HtmlPage(null, null);
		page.pageLocation_ = "file:///android_asset/page/sub/a.xhtml";
		// ".." climbs out of sub, "./" stays in it, and an absolute http URL comes back unchanged.
		assertEquals("file:///android_asset/page/b.xhtml", page.resolveLocation("../b.xhtml"));
		assertEquals("file:///android_asset/page/sub/c/d.xhtml", page.resolveLocation("./c/d.xhtml"));
		assertEquals("http://h/x.xhtml", page.resolveLocation("http://h/x.xhtml"));
		page.pageLocation_ = "http://h/app/index.xhtml";
		// A bare name resolves against the folder of an http page in the same way.
		assertEquals("http://h/app/next.xhtml", page.resolveLocation("next.xhtml"));
	}

	@Test
	public void markupThatDoesNotParseOpensNothing() {
		WinManagerModule wm = WinManagerModule.getInstance();
		wm.reset();
		HtmlPage shown = wm.showPage("a.xhtml", "<html><body>one</body></html>", false, RuntimeEnvironment.getApplication());
		// Markup that does not parse makes showPage return null and leaves the earlier page
		// active.
		assertNull(wm.showPage("b.xhtml", "no markup here", false, RuntimeEnvironment.getApplication()));
		assertSame(shown, wm.getActivePage());
	}

	@Test
	public void scrollEventsMoveTheBodyWithinItsContent() {
		WinManagerModule wm = WinManagerModule.getInstance();
		wm.reset();
		HtmlPage page = wm.showPage("a.xhtml", "<html><body><div style=\"height:1000px\">a</div>"
				+ "<div id=\"end\" style=\"height:100px\">b</div></body></html>", false, RuntimeEnvironment.getApplication());
		// In a 400-high viewport the body's content is 1000 plus 100 high, so the body can scroll
		// at most 700.
		page.layout(320, 400, RuntimeEnvironment.getApplication());
		ScrollPageEvent ev = new ScrollPageEvent();
		ev.ctrlID_ = "end";
		EventManager.getInstance().handleEvent((short) 0, ev, null);
		// Scrolling to "end", whose top is at 1000, stops at -700: the 1100 content height minus
		// the 400 viewport.
		assertEquals(-700, page.getBodyView().scrollPos_);
		ev = new ScrollPageEvent();
		ev.type_ = 2;
		ev.wParam_ = -300;
		EventManager.getInstance().handleEvent((short) 0, ev, null);
		// With type 2, a wParam_ of -300 takes the position from -700 to -400, toward the top.
		assertEquals(-400, page.getBodyView().scrollPos_);
		ev = new ScrollPageEvent();
		ev.type_ = 1;
		ev.lParam_ = EventObj.MoveStatus.MoveUP;
		EventManager.getInstance().handleEvent((short) 0, ev, null);
		// Type 1 with MoveUP brings the body back to 0, the top.
		assertEquals(0, page.getBodyView().scrollPos_);
	}

	@Test
	public void titleBarReadsItsRightCaption() throws Exception {
		HtmlPage page = new PageHarness().open("<titlebar id=\"bar\" caption=\"Orders\" rcaption=\"Edit\"/>");
		// The rcaption attribute of the markup is read as a script property of the element.
		assertEquals("Edit", page.getJS().runScript("document.getElementById('bar').rcaption", "test"));
	}
}
