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
 * A marquee: a line of text that moves across the view (behaviour "scroll": round and round,
 * "alternate": back and forth), in the given direction, delay and number of loops.
 */
public class MarqueeView extends View {

	public static final int HEIGHT = 32;

	public boolean isScroll_ = true;
	public String behav_ = "scroll";
	/** 1 or -1: the way an alternating marquee moves now. */
	public int alternateDir = 1;
	/** Milliseconds between two steps. */
	public int scrollDelay_ = 85;
	public int timerId_;
	public String direction_ = "left";
	public String href_;
	/** 0: _self, 1: _blank. */
	public int target_;
	/** How often the text goes across; -1: for ever. */
	public int loop_ = -1;
	private int offset_;
	private String text_ = "";

	public MarqueeView(Element e) {
		super(e);
		href_ = set.getAttribute_Str(HtmlIds.ATTR_HREF, "");
		if (e != null && e.getElementCount() > 0) {
			text_ = e.getElement(0).getAttributes().getAttribute_Str(HtmlIds.ATTR_VALUE, "");
		}
	}

	public String getBehav() {
		return behav_;
	}

	public int getScrollDelay() {
		return scrollDelay_;
	}

	public String getDirection() {
		return direction_;
	}

	/** Starts the text from its first place again. */
	public void clearStatus() {
		offset_ = 0;
		alternateDir = 1;
		invalidate();
	}

	@Override
	public void setSize(int parentWidth, int parentHeight, int width, int height, Context context) {
		super.setSize(parentWidth, parentHeight, width, height >= 0 ? height : HEIGHT, context);
	}

	@Override
	public void paint(Graphic g, Rect_ rc, Context context, EventObj.DrawViewEvent drawViewEvent) {
		viewRc.copy(rc);
		Font font = TextView.defaultFont();
		g.drawString(text_, ResMng.DEFAULT_FONT_COLOR, new Rect_(rc.x_ + offset_, rc.y_, rc.width_, rc.height_), 0, 50, font, -1);
	}
}
