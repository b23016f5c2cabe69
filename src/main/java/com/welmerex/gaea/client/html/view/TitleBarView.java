/*
 * A title bar whose title and left and right captions are read from the element once, when it is
 * built. The icon and href methods write numbered attributes into the same attribute set. The icon
 * changes repaint, while the href setters only store. paint uses the captions and the two hide
 * flags: the left quarter holds the left caption, the middle half the title, and the right quarter
 * the right caption.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlIds;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;

/**
 * A page's title bar: the title in the middle, a left and a right button (icon or text) that open
 * their links.
 */
public class TitleBarView extends View {

	public static final int HEIGHT = 48;

	public String title;
	public String leftBtnText;
	public String rightBtnText;
	public boolean isHideIcon;
	public boolean isHideRicon;

	public TitleBarView(Element e) {
		super(e);
		defaultHeight_ = HEIGHT;
		// These are copies taken at construction, so later attribute changes do not reach them.
		title = set.getAttribute_Str(HtmlIds.getAttrId("title"), "");
		leftBtnText = set.getAttribute_Str(HtmlIds.ATTR_CAPTION, "");
		rightBtnText = set.getAttribute_Str(HtmlIds.getAttrId("rcaption"), "");
	}

	public void changeIcon(String icon) {
		set.setAttribute(258, icon);
		invalidate();
	}

	public void changeClickIcon(String icon) {
		set.setAttribute(279, icon);
		invalidate();
	}

	public void changeRicon(String icon) {
		set.setAttribute(277, icon);
		invalidate();
	}

	public void changeClickRicon(String icon) {
		set.setAttribute(278, icon);
		invalidate();
	}

	public String getLeftBtnHref() {
		return set.getAttribute_Str(272, "");
	}

	/**
	 * There is no invalidate here, since the painted bar does not use the href.
	 */
	public void setLeftBtnHref(String href) {
		set.setAttribute(272, href);
	}

	public String getRightBtnHref() {
		return set.getAttribute_Str(282, "");
	}

	public void setRighrBtnHref(String href) {
		set.setAttribute(282, href);
	}

	@Override
	public void paint(Graphic g, Rect_ rc, Context context, EventObj.DrawViewEvent drawViewEvent) {
		viewRc.copy(rc);
		// The default border colour is the fallback handed to the CSS background lookup.
		g.drawRect(rc, cssTable_.getBackgroundColor(ResMng.DEFAULT_BORDER_COLOR, true), 0, 1, android.graphics.Paint.Style.FILL);
		Font font = TextView.defaultFont();
		int color = cssTable_.getColor(ResMng.DEFAULT_FONT_COLOR, false);
		// With a width of 400, side is 100, so the title gets x+100 with width 200 and the right
		// caption starts at x+300. With a width of 402, side is 100 and the title width is 202.
		int side = rc.width_ / 4;
		g.drawString(title, color, new Rect_(rc.x_ + side, rc.y_, rc.width_ - 2 * side, rc.height_), 50, 50, font, -1);
		if (!isHideIcon) {
			g.drawString(leftBtnText, color, new Rect_(rc.x_, rc.y_, side, rc.height_), 50, 50, font, -1);
		}
		if (!isHideRicon) {
			g.drawString(rightBtnText, color, new Rect_(rc.x_ + rc.width_ - side, rc.y_, side, rc.height_), 50, 50, font, -1);
		}
	}
}
