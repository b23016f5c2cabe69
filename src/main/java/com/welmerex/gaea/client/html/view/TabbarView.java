package com.welmerex.gaea.client.html.view;

import android.content.Context;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.html.model.HtmlIds;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;

import java.util.ArrayList;

/**
 * A tab bar: one cell for each child element (a tab, with its id and caption), side by side; the
 * selected one is drawn in the select colour.
 */
public class TabbarView extends View {

	public static final int HEIGHT = 48;

	/** One tab. */
	public static class TabCell {
		public String id_;
		public String caption_;
	}

	public int selectIndex_;
	public ArrayList<TabCell> tablist_ = new ArrayList<TabCell>();
	/** The markup set or appended by script. */
	public String innerHtml = "";

	public TabbarView(Element e) {
		super(e);
		defaultHeight_ = HEIGHT;
		if (e != null) {
			addTabs(e, -1);
		}
	}

	public void setSelectIndex(int index) {
		if (index >= 0 && index < tablist_.size()) {
			selectIndex_ = index;
			invalidate();
		}
	}

	/** Replaces the tabs with those of html. */
	public void innerHTML(String html) {
		innerHtml = html;
		tablist_.clear();
		selectIndex_ = 0;
		appendHTML(html, -1);
	}

	public String getinnerHTML() {
		return innerHtml;
	}

	/** Adds the tabs of html at the end (mode -1) or at the start (0); false when it has none. */
	public boolean appendHTML(String html, int mode) {
		HtmlDocument doc = new HtmlDocument(getPage());
		if (html == null || !doc.loadXHtml("<tabs>" + html + "</tabs>")) {
			return false;
		}
		boolean added = addTabs(doc.getRootElement(), mode);
		invalidate();
		return added;
	}

	private boolean addTabs(Element parent, int mode) {
		int at = mode == 0 ? 0 : tablist_.size();
		int n = 0;
		for (int i = 0; i < parent.getElementCount(); i++) {
			Element tab = parent.getElement(i);
			if (tab.getTagId() == HtmlIds.TAG_TEXT) {
				continue;
			}
			TabCell cell = new TabCell();
			cell.id_ = tab.getAttributes().getAttribute_Str(HtmlIds.ATTR_ID, "");
			cell.caption_ = tab.getAttributes().getAttribute_Str(HtmlIds.ATTR_CAPTION, "");
			tablist_.add(at + n++, cell);
		}
		return n > 0;
	}

	@Override
	public void paint(Graphic g, Rect_ rc, Context context, EventObj.DrawViewEvent drawViewEvent) {
		viewRc.copy(rc);
		int n = tablist_.size();
		if (n == 0) {
			return;
		}
		Font font = TextView.defaultFont();
		for (int i = 0; i < n; i++) {
			Rect_ cell = new Rect_(rc.x_ + rc.width_ * i / n, rc.y_, rc.width_ / n, rc.height_);
			if (i == selectIndex_) {
				g.drawRect(cell, ResMng.SELECT_COLOR, 0, 1, android.graphics.Paint.Style.FILL);
			}
			g.drawString(tablist_.get(i).caption_, ResMng.DEFAULT_FONT_COLOR, cell, 50, 50, font, -1);
		}
	}
}
