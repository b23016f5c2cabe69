package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.ScrollPageEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.ViewFactory;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.html.model.HtmlIds;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.Size;

import java.util.ArrayList;

/**
 * A view holding child views, one under the other inside its padding. setParent makes a child
 * view for each child element; setSize lays the children out; paint paints those in sight,
 * shifted by scrollPos_ (0 or negative).
 */
public class BlockView extends View {

	public ArrayList<View> childViews_ = new ArrayList<View>();
	/** Each child's place relative to this view's top-left, without scrolling. */
	public ArrayList<Point> childLocations_ = new ArrayList<Point>();
	public ArrayList<Size> childSizes_ = new ArrayList<Size>();
	/** The size of all children with padding, and the size shown. */
	public Size contentSize_ = new Size();
	public Size visiableSize_ = new Size();
	public int scrollPos_;
	/** The height offered by the parent at the last layout. */
	protected int offeredHeight_;
	public Rect_ blockRect_ = new Rect_();
	public Rect_ blockClip = new Rect_();
	public Rect_ blockIntersect = new Rect_();
	public Rect_ lastDrawRect_ = new Rect_();
	public Point lastPenDown_ = new Point();
	public Point lastPenMove_ = new Point();
	/**
	 * Layout caches of a block laid out in rows (places, sizes, the children of each row); the
	 * blocks here lay their children out one under the other, so these stay empty.
	 */
	public ArrayList<Point> childLocationList = new ArrayList<Point>();
	public ArrayList<Size> childSizeList = new ArrayList<Size>();
	public ArrayList<View> rowchilds = new ArrayList<View>();

	/** Whether the CSS background image shows (table rows and cells, whose style a script sets). */
	protected boolean showBgImage_;

	private String innerHtml_ = "";

	public BlockView(Element e) {
		super(e);
	}

	@Override
	public void setParent(View parent, Context context) {
		super.setParent(parent, context);
		buildChildViews(context);
	}

	/** Makes a child view for each child element that shows something. */
	protected void buildChildViews(Context context) {
		if (pElement_ == null) {
			return;
		}
		for (int i = 0; i < pElement_.getElementCount(); i++) {
			View child = ViewFactory.create(pElement_.getElement(i));
			if (child != null) {
				child.setParent(this, context);
				addChildView(-1, child);
			}
		}
	}

	/** Replaces the block's content with the markup xhtml; the page lays out again. */
	public void setInnerHtml(String xhtml, Context context) {
		HtmlDocument doc = new HtmlDocument(getPage());
		if (!doc.loadXHtml("<div>" + xhtml + "</div>")) {
			return;
		}
		innerHtml_ = xhtml;
		Element parsed = doc.getRootElement();
		Element el = new Element(pElement_ != null ? pElement_.getTagId() : HtmlIds.TAG_DIV,
				pElement_ != null ? pElement_.getTagName() : "div");
		el.attributes_ = set;
		el.document_ = pElement_ != null ? pElement_.document_ : doc;
		el.pParentElement = pElement_ != null ? pElement_.pParentElement : null;
		for (int i = 0; i < parsed.getElementCount(); i++) {
			el.addElement(parsed.getElement(i));
		}
		for (View child : childViews_) {
			child.dispose();
		}
		childViews_.clear();
		childLocations_.clear();
		childSizes_.clear();
		pElement_ = el;
		scrollPos_ = 0;
		buildChildViews(context);
		EventObj.PreferenceChangedEvent ev = new EventObj.PreferenceChangedEvent();
		ev.changHeight = true;
		preferenceChanged(ev);
	}

	/** The markup set by setInnerHtml and appendHtml ("" for the markup of the page). */
	public String getInnerHtml() {
		return innerHtml_;
	}

	/**
	 * Adds the views of the markup xhtml after the block's content (pos 0) or before it (pos 1);
	 * false when the markup does not parse.
	 */
	public boolean appendHtml(String xhtml, int pos) {
		HtmlDocument doc = new HtmlDocument(getPage());
		if (!doc.loadXHtml("<div>" + xhtml + "</div>")) {
			return false;
		}
		Element parsed = doc.getRootElement();
		HtmlPage page = getPage();
		int at = pos == 1 ? 0 : childViews_.size();
		for (int i = 0; i < parsed.getElementCount(); i++) {
			View child = ViewFactory.create(parsed.getElement(i));
			if (child != null) {
				child.setParent(this, page != null ? page.context_ : null);
				addChildView(at++, child);
			}
		}
		innerHtml_ = pos == 1 ? xhtml + innerHtml_ : innerHtml_ + xhtml;
		EventObj.PreferenceChangedEvent ev = new EventObj.PreferenceChangedEvent();
		ev.changHeight = true;
		preferenceChanged(ev);
		return true;
	}

	/** Takes a child out (the page lays out again). */
	public void removeChildView(View child) {
		int i = childViews_.indexOf(child);
		if (i < 0) {
			return;
		}
		childViews_.remove(i);
		childLocations_.remove(i);
		childSizes_.remove(i);
		EventObj.PreferenceChangedEvent ev = new EventObj.PreferenceChangedEvent();
		ev.changHeight = true;
		preferenceChanged(ev);
	}

	/** Adds the form fields of the views inside this block; true when any did. */
	@Override
	public boolean getParagraphPostParams(LinkeHashMap params) {
		boolean added = false;
		for (View child : childViews_) {
			added |= child.getParagraphPostParams(params);
		}
		return added;
	}

	/**
	 * Scrolls this block (see ScrollPageEvent): to a control inside it, to a position, or by an
	 * offset; false when there is no such control or type.
	 */
	@Override
	public boolean handleScrollPageEvent(ScrollPageEvent event) {
		int range = Math.max(0, contentSize_.height_ - visiableSize_.height_);
		switch (event.type_) {
		case 0:
			HtmlPage page = getPage();
			View v = page != null && event.ctrlID_ != null ? page.getElementById(event.ctrlID_) : null;
			int y = v != null ? offsetOf(v) : -1;
			if (y < 0) {
				return false;
			}
			scrollTo(-y);
			break;
		case 1:
			if (event.lParam_ == EventObj.MoveStatus.MoveDown) {
				scrollTo(-range);
			} else if (event.lParam_ == EventObj.MoveStatus.MoveUP) {
				scrollTo(0);
			} else if (event.lParam_ == EventObj.MoveStatus.MoveToCenter) {
				scrollTo(-range / 2);
			} else {
				scrollTo(-event.wParam_);
			}
			break;
		case 2:
			scrollTo(scrollPos_ - event.wParam_);
			break;
		default:
			return false;
		}
		invalidate();
		return true;
	}

	/** How far below this block's content top v lies, or -1 when v is not inside it. */
	private int offsetOf(View v) {
		int y = 0;
		for (View c = v; c != null; c = c.getParent()) {
			View p = c.getParent();
			if (!(p instanceof BlockView)) {
				return -1;
			}
			BlockView b = (BlockView) p;
			int i = b.childViews_.indexOf(c);
			if (i < 0) {
				return -1;
			}
			y += b.childLocations_.get(i).y_;
			if (b == this) {
				return y;
			}
			y += b.scrollPos_;
		}
		return -1;
	}

	/** Adds a child at index (-1: at the end). */
	public void addChildView(int index, View child) {
		child.pParentView_ = this;
		if (index < 0 || index > childViews_.size()) {
			index = childViews_.size();
		}
		childViews_.add(index, child);
		childLocations_.add(index, new Point());
		childSizes_.add(index, new Size());
	}

	public ArrayList<View> getChilds() {
		return childViews_;
	}

	public View getChildView(int index) {
		return childViews_.get(index);
	}

	public Size getChildSize(int index) {
		return childSizes_.get(index);
	}

	public int ScrollPos() {
		return scrollPos_;
	}

	public void ScrollPos(int pos) {
		scrollPos_ = pos;
	}

	public Size VisiableSize() {
		return visiableSize_;
	}

	public Size ContentSize() {
		return contentSize_;
	}

	@Override
	public void setSize(int parentWidth, int parentHeight, int width, int height, Context context) {
		getPadding();
		viewWidth_ = width >= 0 ? width : parentWidth;
		offeredHeight_ = parentHeight;
		layoutX(viewWidth_ - viewPadding.leftPadding - viewPadding.rightPadding, context);
		layoutY(parentHeight);
		viewHeight_ = height >= 0 ? height : ownHeight(parentHeight);
		visiableSize_.width_ = viewWidth_;
		visiableSize_.height_ = viewHeight_;
		size.width_ = viewWidth_;
		size.height_ = viewHeight_;
		scrollTo(scrollPos_);
		isInitial_ = true;
	}

	/** Lays the children out across width: each gets its size (hidden ones none). */
	public void layoutX(int width, Context context) {
		for (int i = 0; i < childViews_.size(); i++) {
			View child = childViews_.get(i);
			Size sz = childSizes_.get(i);
			childLocations_.get(i).x_ = viewPadding.leftPadding;
			if (!child.isCSSDisplay()) {
				sz.width_ = 0;
				sz.height_ = 0;
				continue;
			}
			int cw = child.cssTable_.getStyleWidth(width, -1);
			int ch = child.cssTable_.getStyleHeight(offeredHeight_, -1);
			child.setSize(width, offeredHeight_, cw, ch, context);
			sz.width_ = child.getPreferredSpan(0, context);
			sz.height_ = child.getPreferredSpan(1, context);
		}
		contentSize_.width_ = width + viewPadding.leftPadding + viewPadding.rightPadding;
	}

	/** Puts the children one under the other; the content height follows (height: the room offered). */
	public void layoutY(int height) {
		int y = viewPadding.topPadding;
		for (int i = 0; i < childViews_.size(); i++) {
			childLocations_.get(i).y_ = y;
			y += childSizes_.get(i).height_;
		}
		contentSize_.height_ = y + viewPadding.bottomPadding;
	}

	/** The height when the CSS gives none: the content's. */
	protected int ownHeight(int parentHeight) {
		return contentSize_.height_;
	}

	/** Sets the scroll position, kept between the end of the content and 0. */
	public void scrollTo(int pos) {
		int min = Math.min(0, visiableSize_.height_ - contentSize_.height_);
		scrollPos_ = Math.max(min, Math.min(0, pos));
	}

	@Override
	public void paint(Graphic g, Rect_ rc, Context context, EventObj.DrawViewEvent drawViewEvent) {
		viewRc.copy(rc);
		lastDrawRect_.SetRect(rc.x_, rc.y_, rc.width_, rc.height_);
		bgColor_ = cssTable_.getBackgroundColor(0, true);
		if (bgColor_ != 0) {
			g.drawRect(rc, bgColor_, 0, -1.0, Paint.Style.FILL);
		}
		Drawable bg = showBgImage_ ? ImageManager.getInstance().getCustomImage(getUrlPath(cssTable_.getBackgroundImage("")), null) : null;
		if (bg != null) {
			g.drawImageInfo(bg, g.getCanvas(), rc, this);
		}
		int border = cssTable_.getBorderSize(0);
		if (border > 0) {
			g.drawRoundRect(rc, cssTable_.getBorderColor(0xff000000, false), cssTable_.getBorderRadius(0),
					border, Paint.Style.STROKE);
		}
		HtmlPage page = getPage();
		g.setClip(rc, page);
		for (int i = 0; i < childViews_.size(); i++) {
			View child = childViews_.get(i);
			Point loc = childLocations_.get(i);
			Size sz = childSizes_.get(i);
			Rect_ r = child.paintRc_;
			r.SetRect(rc.x_ + loc.x_, rc.y_ + loc.y_ + scrollPos_, sz.width_, sz.height_);
			if (sz.height_ > 0 && r.y_ < rc.GetBottom() && r.GetBottom() > rc.y_
					&& r.x_ < rc.GetRight() && r.GetRight() > rc.x_) {
				child.paint(g, new Rect_(r), context, drawViewEvent);
			}
		}
		g.restoreClip(rc, page);
		isInitial_ = true;
	}

	@Override
	public View findViewAt(int x, int y) {
		if (!paintRc_.contains(x, y)) {
			return null;
		}
		for (int i = childViews_.size() - 1; i >= 0; i--) {
			View child = childViews_.get(i);
			if (childSizes_.get(i).height_ > 0) {
				View v = child.findViewAt(x, y);
				if (v != null) {
					return v;
				}
			}
		}
		return this;
	}

	@Override
	public void dispose() {
		for (View child : childViews_) {
			child.dispose();
		}
		childViews_.clear();
		childLocations_.clear();
		childSizes_.clear();
		super.dispose();
	}
}
