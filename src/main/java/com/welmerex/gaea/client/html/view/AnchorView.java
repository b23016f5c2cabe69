/*
 * Shows a link as text. The text is built once in the constructor from the caption attribute plus
 * the element's direct text children. A pen down marks the view pressed, which paint shows as a
 * tinted fill. A pen up that was not a drag, and that lands inside the view, records the view as
 * the clicked one. performViewClick then opens href_ with target_.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Paint;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlIds;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.util.Utils;

/**
 * A link (a element): its text, which a tap opens as the link href in the way target says.
 */
public class AnchorView extends TextView {

	/**
	 * ARGB colours; PRESSED_COLOR is the same colour with alpha 0x33, so the pressed fill stays
	 * see-through.
	 */
	public static final int LINK_COLOR = 0xff1a5fb4;
	public static final int PRESSED_COLOR = 0x331a5fb4;

	public String href_;
	public String target_;

	public AnchorView(Element e) {
		super(e);
		style_ |= 1;
		href_ = set.getAttribute_Str(HtmlIds.ATTR_HREF, "");
		// When target is absent it defaults to "_self", which Utils.getTargetTypebyString converts
		// in performViewClick.
		target_ = set.getAttribute_Str(HtmlIds.ATTR_TARGET, "_self");
		// Example: caption "Go" with text children "to" and "page" gives "Go to page"; text nested
		// inside child elements is not collected.
		StringBuilder sb = new StringBuilder(set.getAttribute_Str(HtmlIds.ATTR_CAPTION, ""));
		for (int i = 0; e != null && i < e.getElementCount(); i++) {
			Element child = e.getElement(i);
			if (child.getTagId() == HtmlIds.TAG_TEXT) {
				if (sb.length() > 0) {
					sb.append(' ');
				}
				sb.append(child.getAttributes().getAttribute_Str(HtmlIds.ATTR_VALUE, ""));
			}
		}
		text_ = sb.toString();
	}

	@Override
	protected int getTextColor() {
		// A CSS "color" on the link wins; LINK_COLOR applies only when none is set or it is
		// unreadable.
		return cssTable_.getColor(LINK_COLOR, false);
	}

	@Override
	public void paint(Graphic g, Rect_ rc, Context context, EventObj.DrawViewEvent drawViewEvent) {
		if (pendownEffect()) {
			// The fill is drawn before super.paint so the text stays on top of the pressed tint.
			g.drawRect(rc, PRESSED_COLOR, 0, -1.0, Paint.Style.FILL);
		}
		super.paint(g, rc, context, drawViewEvent);
	}

	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		if (isDisabled_) {
			return true;
		}
		event.viewClick.downClickView = this;
		penDown_ = true;
		handlePendown();
		return true;
	}

	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		if (!penDown_) {
			return false;
		}
		penDown_ = false;
		handlePenup();
		// A body drag or a lift outside the view cancels the click, but the event is still
		// consumed (true).
		if (bodyPenMove() || isOutOfControl(event.x_, event.y_)) {
			return true;
		}
		event.viewClick.upClickView = this;
		absRect.SetRect(event.abs_x, event.abs_y, viewRc.width_, viewRc.height_);
		return true;
	}

	@Override
	public boolean performViewClick() {
		// Nothing opens and false is returned when href is empty or popContextmenu returns true
		// for it.
		if (href_.length() == 0 || popContextmenu(href_)) {
			return false;
		}
		openHref(href_, Utils.getTargetTypebyString(target_));
		return true;
	}
}
