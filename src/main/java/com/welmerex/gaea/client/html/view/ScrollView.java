package com.welmerex.gaea.client.html.view;

import android.content.Context;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.util.Utils;

/**
 * A block that takes the height offered to it and scrolls its content when that is taller.
 * A pull-to-refresh strip (DragRefresh child) shows above the content when the finger drags the
 * content down past its top ("top" strip), or below it when dragged up past its end: dragging
 * shows the drag caption, past the strip's height the release caption, and letting go there starts
 * the refresh (the strip stays in sight with its refresh caption and opens its onscroll link).
 */
public class ScrollView extends BlockView {

	public ScrollView(Element e) {
		super(e);
	}

	@Override
	protected int ownHeight(int parentHeight) {
		return parentHeight > 0 ? parentHeight : contentSize_.height_;
	}

	/** The enabled pull-to-refresh strip among the children for the top (or the end), or null. */
	public DragRefresh getDragRefresh(boolean top) {
		for (View v : childViews_) {
			if (v instanceof DragRefresh && !v.isDisabled_ && ((DragRefresh) v).type.equals("top") == top) {
				return (DragRefresh) v;
			}
		}
		return null;
	}

	/** True when the strip follows the finger (it is not refreshing or sliding back). */
	private static boolean pullable(DragRefresh s) {
		return s != null && s.dragState != DragRefresh.DragState.State_Refresh && !s.isShowAnimation
				&& !s.waitingForCallback;
	}

	/** The strip in sight lets the content go past its top (or end) by up to twice its height. */
	@Override
	public void scrollTo(int pos) {
		int min = Math.min(0, visiableSize_.height_ - contentSize_.height_);
		int max = 0;
		DragRefresh top = getDragRefresh(true);
		DragRefresh bottom = getDragRefresh(false);
		if (top != null && top.dragState != DragRefresh.DragState.State_None) {
			max = 2 * top.maxHeiht;
		}
		if (bottom != null && bottom.dragState != DragRefresh.DragState.State_None) {
			min -= 2 * bottom.maxHeiht;
		}
		scrollPos_ = Math.max(min, Math.min(max, pos));
	}

	/** The finger drags the content to pos: the strips follow it. */
	public void dragTo(int pos) {
		int end = Math.min(0, visiableSize_.height_ - contentSize_.height_);
		DragRefresh top = getDragRefresh(true);
		DragRefresh bottom = getDragRefresh(false);
		if (pullable(top)) {
			top.dragState = pos <= 0 ? DragRefresh.DragState.State_None
					: pos >= top.maxHeiht ? DragRefresh.DragState.State_Release : DragRefresh.DragState.State_Drag;
		}
		if (pullable(bottom)) {
			bottom.dragState = pos >= end ? DragRefresh.DragState.State_None
					: end - pos >= bottom.maxHeiht ? DragRefresh.DragState.State_Release
							: DragRefresh.DragState.State_Drag;
		}
		scrollTo(pos);
	}

	/** The finger let go after a drag: a strip past its height refreshes, one short of it slides back. */
	public void handleDragRelease() {
		DragRefresh[] strips = { getDragRefresh(true), getDragRefresh(false) };
		for (DragRefresh s : strips) {
			if (!pullable(s)) {
				continue;
			}
			if (s.dragState == DragRefresh.DragState.State_Release) {
				startRefresh(s);
			} else if (s.dragState == DragRefresh.DragState.State_Drag) {
				s.hideDrag();
			}
		}
	}

	/**
	 * Starts the strip's refresh: it stays in sight with its refresh caption, its timeout runs and
	 * its onscroll link (the refresh itself) opens.
	 */
	public void startRefresh(DragRefresh s) {
		s.dragState = DragRefresh.DragState.State_Refresh;
		if (s.type.equals("top")) {
			scrollPos_ = s.maxHeiht;
		} else {
			scrollPos_ = Math.min(0, visiableSize_.height_ - contentSize_.height_) - s.maxHeiht;
		}
		s.startTimer();
		invalidate();
		HtmlPage page = getPage();
		if (page != null && s.onscroll.length() > 0) {
			AttributeLink link = s.getOnClickLink(s.onscroll, "", "", Utils.TARGET_BLANK);
			page.handleLinkOpen(link, s, false, page.context_);
		}
	}

	/** Paints the strips in sight in the room the content left above (or below) it. */
	@Override
	public void paint(Graphic g, Rect_ rc, Context context, EventObj.DrawViewEvent drawViewEvent) {
		super.paint(g, rc, context, drawViewEvent);
		DragRefresh[] strips = { getDragRefresh(true), getDragRefresh(false) };
		HtmlPage page = getPage();
		for (DragRefresh s : strips) {
			if (s == null || s.dragState == DragRefresh.DragState.State_None) {
				continue;
			}
			int y = s.type.equals("top") ? rc.y_ + scrollPos_ - s.maxHeiht : rc.y_ + scrollPos_ + contentSize_.height_;
			Rect_ r = new Rect_(rc.x_, y, rc.width_, s.maxHeiht);
			s.paintRc_.copy(r);
			g.setClip(rc, page);
			s.paint(g, r, context, drawViewEvent);
			g.restoreClip(rc, page);
		}
	}
}
