/*
 * One script over a two-tab bar joins each returned tab's id, caption and index, so getTab,
 * getTabs and getTabByIndex are checked in a single call.
 */
package com.welmerex.gaea.client.html.js;

import static org.junit.Assert.assertEquals;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.PageHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A tab bar's script object hands out its tabs, and a tab object reads its tab.
 */
@RunWith(RobolectricTestRunner.class)
public class TabbarTest {

	@Test
	public void tabObjectReadsItsTabsIdCaptionAndIndex() throws Exception {
		HtmlPage page = new PageHarness().open("<tabbar id=\"bar\"><tab id=\"mail\" caption=\"Mail\"/><tab id=\"news\" caption=\"News\"/></tabbar>");
		// getTab('NEWS') still finds the tab with id news, so the lookup ignores case.
		// getTabs()[0] is the first tab and getTabByIndex(1) the second, each reporting its own
		// index.
		assertEquals("news|News|1 mail|Mail|0 news|News|1", page.getJS().runScript("var bar = document.getElementById('bar');\n"
				+ "[bar.getTab('NEWS'), bar.getTabs()[0], bar.getTabByIndex(1)].map(function(t) { return t.id + '|' + t.caption + '|' + t.index; }).join(' ')", "test"));
	}
}
