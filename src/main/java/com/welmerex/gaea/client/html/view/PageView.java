package com.welmerex.gaea.client.html.view;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.ScrollPageEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.Element;

/**
 * The root view of a page (its html element): fills the screen; the body scrolls inside it.
 */
public class PageView extends BlockView {

	/** True while the page shows its scroll bar. */
	public boolean scrollShow_;

	public PageView(Element e) {
		super(e);
	}

	@Override
	protected int ownHeight(int parentHeight) {
		return parentHeight > 0 ? parentHeight : contentSize_.height_;
	}

	/** Scrolling the page's root scrolls its body. */
	@Override
	public boolean handleScrollPageEvent(ScrollPageEvent event) {
		HtmlPage page = getPage();
		BodyView body = page != null && page.getRootView() == this ? page.getBodyView() : null;
		if (body != null) {
			return body.handleScrollPageEvent(event);
		}
		return super.handleScrollPageEvent(event);
	}

	/** The page's title bar (the first in page order), or null. */
	public View getTitleBarView() {
		return findFirst(this, TitleBarView.class);
	}

	/** The first view of type in v's tree, in page order, or null. */
	public static View findFirst(View v, Class<?> type) {
		if (v == null || type.isInstance(v)) {
			return v;
		}
		if (v instanceof BlockView) {
			for (View child : ((BlockView) v).childViews_) {
				View found = findFirst(child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Shows the view (after display none). */
	public void show() {
		isVisible_ = true;
		cssTable_.getCSSTab().remove("display");
		refreshList();
	}

	/** Lays the view out and paints it again. */
	public void refresh() {
		refreshList();
	}

	public boolean isPageShow() {
		return isVisible_ && isCSSDisplay();
	}

	/** A list in the page changed its rows: lay the page out again. */
	public void refreshList() {
		EventObj.PreferenceChangedEvent ev = new EventObj.PreferenceChangedEvent();
		ev.changHeight = true;
		preferenceChanged(ev);
	}
}
