package com.welmerex.gaea.client.core.view;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.os.Rect_;

import java.util.ArrayList;

/**
 * A window of pages: the pages opened in it, the last one shown. A popup window is shown over the
 * window under it, in client_.
 */
public class Window {

	public ArrayList<HtmlPage> htmlPages_ = new ArrayList<HtmlPage>();
	public boolean isPopup_;
	public boolean isNeedDrawRoundRect_;
	public Rect_ client_ = new Rect_();
	/** The view that popped this window up. */
	public View clickModule_;

	public HtmlPage getActivePage() {
		return htmlPages_.isEmpty() ? null : htmlPages_.get(htmlPages_.size() - 1);
	}

	public void dispose() {
		for (HtmlPage page : htmlPages_) {
			page.dispose();
		}
		htmlPages_.clear();
	}
}
