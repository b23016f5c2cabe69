package com.welmerex.gaea.client.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.welmerex.gaea.client.core.view.WinManagerModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Links resolve against the page's folder; markup that does not parse opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HtmlPageTest {

	@Test
	public void linksResolveAgainstThePageFolder() {
		HtmlPage page = new HtmlPage(null, null);
		page.pageLocation_ = "file:///android_asset/page/sub/a.xhtml";
		assertEquals("file:///android_asset/page/b.xhtml", page.resolveLocation("../b.xhtml"));
		assertEquals("file:///android_asset/page/sub/c/d.xhtml", page.resolveLocation("./c/d.xhtml"));
		assertEquals("http://h/x.xhtml", page.resolveLocation("http://h/x.xhtml"));
		page.pageLocation_ = "http://h/app/index.xhtml";
		assertEquals("http://h/app/next.xhtml", page.resolveLocation("next.xhtml"));
	}

	@Test
	public void markupThatDoesNotParseOpensNothing() {
		WinManagerModule wm = WinManagerModule.getInstance();
		wm.reset();
		HtmlPage shown = wm.showPage("a.xhtml", "<html><body>one</body></html>", false, RuntimeEnvironment.getApplication());
		assertNull(wm.showPage("b.xhtml", "no markup here", false, RuntimeEnvironment.getApplication()));
		assertSame(shown, wm.getActivePage());
	}
}
