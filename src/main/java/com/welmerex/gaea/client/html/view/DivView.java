package com.welmerex.gaea.client.html.view;

import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlIds;
import com.welmerex.gaea.client.html.view.listview.ListItem;
import com.welmerex.gaea.client.util.Utils;

/**
 * A block of the page (div element). As the row template of a list it is painted once per row
 * (currentPaintPosition names the row), pressed per row and opens the row's link (href_).
 */
public class DivView extends BlockView {

	/** The link the div opens (a list sets its row's link here for execAction). */
	public String href_;
	/** True while the list's pressed row is the one painted. */
	public boolean isDivFocus_;
	/** False when the div is (partly) out of sight. */
	public boolean isAllVisible_ = true;

	public DivView(Element e) {
		super(e);
	}

	/** The row (its key) the div is painted for next. */
	public void setCurrentPaint(int position) {
		currentPaintPosition = position;
	}

	public void setVisible(boolean visible) {
		isVisible_ = visible;
	}

	/** Hands the div's shown state (shown and not hidden by CSS) down to all views inside it. */
	public void processCSSVisibility() {
		setShown(this, isVisible_ && isCSSVisibility());
	}

	private static void setShown(BlockView block, boolean shown) {
		for (View child : block.childViews_) {
			child.isVisible_ = shown;
			if (child instanceof BlockView) {
				setShown((BlockView) child, shown);
			}
		}
	}

	/** A pen down on the list row item, which this div is painted for: the row shows pressed. */
	public boolean handlePenDownEvent(PenDownEvent event, ListItem item) {
		item.penDown = true;
		invalidate();
		return false;
	}

	/** Opens href_ (attribute 234 is the target); false when there is no link. */
	public boolean execAction() {
		HtmlPage page = getPage();
		if (href_ == null || href_.length() == 0 || page == null) {
			return false;
		}
		if (popContextmenu(getUrlPath(href_))) {
			return true;
		}
		openHref(href_, Utils.getTargetTypebyString(set.getAttribute_Str(HtmlIds.ATTR_TARGET, "")));
		return true;
	}
}
