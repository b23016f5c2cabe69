package com.welmerex.gaea.client.html.view;

import android.content.Context;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.KillTimerEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.SetTimerEvent;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlIds;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;

/**
 * A marquee: a line of text that moves across the view (behaviour "scroll": round and round,
 * "alternate": back and forth), left or right, one STEP per scrolldelay on the runtime's timer, for
 * loop passes; a tap opens its href.
 */
public class MarqueeView extends View {

	public static final int HEIGHT = 32;
	/** Pixels the text moves at each timer tick. */
	public static final int STEP = 4;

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
	/** How far the text has gone in this pass, and the passes done. */
	private int offset_;
	private int passes_;
	private int textWidth_;
	private boolean timerSet_;
	private String text_ = "";

	public MarqueeView(Element e) {
		super(e);
		defaultHeight_ = HEIGHT;
		timerId_ = getTimerID();
		if (set.getAttribute_Str(311, "").equalsIgnoreCase("alternate")) {
			isScroll_ = false;
			behav_ = "alternate";
		}
		scrollDelay_ = set.getAttribute_Int(312, scrollDelay_);
		direction_ = set.getAttribute_Str(303, direction_);
		loop_ = set.getAttribute_Int(313, loop_);
		href_ = set.getAttribute_Str(HtmlIds.ATTR_HREF, "");
		target_ = "_self".equalsIgnoreCase(set.getAttribute_Str(HtmlIds.ATTR_TARGET, "_self")) ? 0 : 1;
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
		passes_ = 0;
		alternateDir = 1;
		invalidate();
	}

	/** The length of one pass: across the view and out for scroll, from edge to edge for alternate. */
	private int span() {
		return isScroll_ ? viewRc.width_ + textWidth_ : Math.abs(viewRc.width_ - textWidth_);
	}

	/** One step on; at the end of a pass the next starts (an alternate one the other way) until loop passes are done. */
	@Override
	public void onTimer(int timerId) {
		timerSet_ = false;
		offset_ = Math.min(span(), offset_ + STEP);
		if (offset_ == span() && ++passes_ != loop_) {
			offset_ = 0;
			if (!isScroll_) {
				alternateDir = -alternateDir;
			}
		}
		invalidate();
	}

	/** Kills the timer (as a script's new scrolldelay does); the next paint sets it again. */
	@Override
	public void stopTimer(int timerId) {
		EventManager.getInstance().handleEvent((short) 0,
				new KillTimerEvent(timerId, EventObj.KILLTIMELEVEL.KILLTIMELEVEL_KILLTIMEBYIDONLY), GaeaMain.getContext());
		timerSet_ = false;
	}

	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		if (href_.length() == 0) {
			return false;
		}
		event.viewClick.downClickView = this;
		return true;
	}

	@Override
	public boolean performViewClick() {
		if (href_.length() == 0) {
			return false;
		}
		openHref(href_, (short) target_);
		return true;
	}

	@Override
	public void paint(Graphic g, Rect_ rc, Context context, EventObj.DrawViewEvent drawViewEvent) {
		viewRc.copy(rc);
		Font font = TextView.defaultFont();
		textWidth_ = g.measureTextWidth(font, text_);
		boolean right = "right".equalsIgnoreCase(direction_) == (alternateDir == 1);
		int x;
		if (isScroll_) {
			x = right ? offset_ - textWidth_ : rc.width_ - offset_;
		} else {
			x = right ? Math.min(0, rc.width_ - textWidth_) + offset_ : Math.max(0, rc.width_ - textWidth_) - offset_;
		}
		g.setClip(rc, getPage());
		g.drawString(text_, ResMng.DEFAULT_FONT_COLOR, new Rect_(rc.x_ + x, rc.y_, textWidth_, rc.height_), 0, 50, font, -1);
		g.restoreClip(rc, getPage());
		if (!timerSet_ && passes_ != loop_) {
			timerSet_ = true;
			SetTimerEvent ev = new SetTimerEvent();
			ev.timerID_ = timerId_;
			ev.timeinterval_ = scrollDelay_;
			ev.pView_ = this;
			EventManager.getInstance().handleEvent((short) 0, ev, context);
		}
	}
}
