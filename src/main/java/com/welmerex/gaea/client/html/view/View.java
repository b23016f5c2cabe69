package com.welmerex.gaea.client.html.view;

import android.content.Context;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.MultiTouchEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.ScreenScrollEvent;
import com.welmerex.gaea.client.core.event.ScrollPageEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlIds;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;

/**
 * The runtime's own view (not android.view.View): made from one page element, laid out by its
 * parent (setSize, then getPreferredSpan per axis: 0 width, 1 height), painted on a Graphic in the
 * rect its parent gives, and fed pen events whose x_, y_ are relative to that rect.
 */
public class View {

	/** The element this view was made from. */
	public Element pElement_;
	public View pParentView_;
	/** The element's attributes (the same as getAttributes()). */
	public AttributeSet set;
	/** The element's CSS (its style attribute). */
	public CSSTable cssTable_;

	/** The rect of the last paint (views copy it themselves at the start of paint). */
	public Rect_ viewRc = new Rect_();
	/** The rect on the screen of the last click, for animations that start from it. */
	public Rect_ absRect = new Rect_();
	/** The rect the parent last painted this view in, in screen pixels; hit tests use it. */
	public Rect_ paintRc_ = new Rect_();
	public Size size = new Size();
	public int viewWidth_;
	public int viewHeight_;
	/** The height of a view whose CSS gives none (-1: the view keeps the height it has). */
	public int defaultHeight_ = -1;
	public EventObj.ViewPadding viewPadding = new EventObj.ViewPadding();
	public int borderSize;
	public int borderRadius;

	/** Bit 0: the view takes clicks and focus. */
	public int style_;
	public int bgColor_;
	public String id_;
	public String name_;
	public String value_;
	public String charset_;

	/** False until the view has been laid out for its rect (views reset it to lay out again). */
	public boolean isInitial_;
	public boolean isDisabled_;
	public boolean isReadOnly_;
	public boolean isFocus_;
	public boolean isVisible_ = true;
	public boolean penDown_;
	public boolean penMove_;
	public boolean isInList;
	public boolean isFillFull_;
	public boolean ispersistnormal;
	public int topParentTag = -1;
	public int currentPaintPosition;
	public int currentPenDownPosition;
	public int currentPenUpPosition;

	/** When a view last asked for a repaint. */
	public static long invalidTime;

	private static int timerIds_ = 0;

	private HtmlPage page_;

	public View(Element e) {
		pElement_ = e;
		set = e != null ? e.getAttributes() : new AttributeSet();
		cssTable_ = new CSSTable(set.getAttribute_Str(HtmlIds.ATTR_STYLE, null));
	}

	public AttributeSet getAttributes() {
		return set;
	}

	/** The element's tag id (HtmlIds), or -1. */
	public int getTagType() {
		return pElement_ != null ? pElement_.getTagId() : -1;
	}

	/** The page this view belongs to; known from the element already before setParent. */
	public HtmlPage getPage() {
		if (page_ == null && pElement_ != null && pElement_.document_ != null) {
			page_ = pElement_.document_.getPage();
		}
		if (page_ == null && pParentView_ != null) {
			page_ = pParentView_.getPage();
		}
		return page_;
	}

	public View getParent() {
		return pParentView_;
	}

	/** Attaches the view to its parent; block views make their child views here. */
	public void setParent(View parent, Context context) {
		pParentView_ = parent;
		parseBaseAttribute();
	}

	/** Reads the attributes every view has: id, name, value, disabled, readonly. */
	public void parseBaseAttribute() {
		id_ = set.getAttribute_Str(HtmlIds.ATTR_ID, id_);
		name_ = set.getAttribute_Str(HtmlIds.ATTR_NAME, name_);
		value_ = set.getAttribute_Str(HtmlIds.ATTR_VALUE, value_);
		isDisabled_ = set.getAttribute_Bool(HtmlIds.ATTR_DISABLED, isDisabled_);
		isReadOnly_ = set.getAttribute_Bool(215, isReadOnly_);
		ispersistnormal = set.getAttribute_Bool(767, ispersistnormal);
		HtmlPage page = getPage();
		if (charset_ == null && page != null) {
			charset_ = page.charset_;
		}
	}

	public String getID() {
		return id_;
	}

	public String getId() {
		return id_;
	}

	public String getName() {
		return name_;
	}

	public String getCssClassName() {
		return set.getAttribute_Str(HtmlIds.ATTR_CLASS, "");
	}

	public void setCssClassName(String name) {
		set.setAttribute(HtmlIds.ATTR_CLASS, name);
		invalidate();
	}

	/** The field's value (attribute 201, or what was put into it). */
	public String getValue() {
		return value_;
	}

	public String getAppId() {
		HtmlPage page = getPage();
		return page != null ? page.appid_ : "";
	}

	// ---- layout ----

	/**
	 * Lays the view out: parentWidth, parentHeight are the room the parent offers, width, height
	 * the view's own CSS size (-1: not given).
	 */
	public void setSize(int parentWidth, int parentHeight, int width, int height, Context context) {
		viewWidth_ = width >= 0 ? width : parentWidth;
		if (height >= 0 || defaultHeight_ >= 0) {
			viewHeight_ = height >= 0 ? height : defaultHeight_;
		}
		size.width_ = viewWidth_;
		size.height_ = viewHeight_;
	}

	/** The laid-out size on an axis (0 width, 1 height). */
	public int getPreferredSpan(int axis, Context context) {
		return axis == 0 ? viewWidth_ : viewHeight_;
	}

	/** How sizes without a unit are read (Utils.getSize): the markup's are pixels. */
	public int getUnitType() {
		return Utils.UNIT_PX;
	}

	/**
	 * Whether a transparent view must fill its back with the colour of the nearest ancestor that
	 * has one (bgColor_), as when it paints offscreen into a cleared bitmap.
	 */
	public boolean isFillFull() {
		isFillFull_ = false;
		for (View v = getParent(); v != null; v = v.getParent()) {
			int color = v.cssTable_.getBackgroundColor(0, true);
			if (color != 0) {
				bgColor_ = color;
				isFillFull_ = true;
				break;
			}
		}
		return isFillFull_;
	}

	/** Fills viewPadding from the CSS. */
	public void getPadding() {
		viewPadding.topPadding = cssTable_.getPaddingTop(0);
		viewPadding.rightPadding = cssTable_.getPaddingRight(0);
		viewPadding.bottomPadding = cssTable_.getPaddingBottom(0);
		viewPadding.leftPadding = cssTable_.getPaddingLeft(0);
	}

	/** Tells the parents that this view's size changed; the page lays out again at the next paint. */
	public void preferenceChanged(EventObj.PreferenceChangedEvent event) {
		if (pParentView_ != null) {
			pParentView_.preferenceChanged(event);
			return;
		}
		HtmlPage page = getPage();
		if (page != null) {
			page.isLayoutDirty_ = true;
		}
		invalidate();
	}

	/** The shown size of the page's body (visible) and of its content. */
	public void getBodySize(Size visible, Size content) {
		BodyView body = getBodyView();
		if (body != null) {
			visible.width_ = body.visiableSize_.width_;
			visible.height_ = body.visiableSize_.height_;
			content.width_ = body.contentSize_.width_;
			content.height_ = body.contentSize_.height_;
		}
	}

	public boolean isNewApp() {
		HtmlPage page = getPage();
		return page == null || page.isNewApp_;
	}

	public boolean isCSSDisplay() {
		return !"none".equalsIgnoreCase(set.getAttribute_Str(610, "block"))
				&& !"none".equalsIgnoreCase(cssTable_.get("display"));
	}

	public boolean isCSSVisibility() {
		return !"hidden".equalsIgnoreCase(cssTable_.get("visibility"));
	}

	// ---- painting ----

	public void paint(Graphic g, Rect_ rc, Context context, EventObj.DrawViewEvent drawViewEvent) {
		viewRc.copy(rc);
	}

	/** The deepest view painted under (x, y) on the screen, or null. */
	public View findViewAt(int x, int y) {
		return paintRc_.contains(x, y) ? this : null;
	}

	/** Asks for a repaint of the page this view is on. */
	public void invalidate() {
		invalidTime = System.currentTimeMillis();
		EventObj.InvalidatePageEvent ev = new EventObj.InvalidatePageEvent();
		ev.page = getPage();
		GaeaMain main = GaeaMain.getInstance();
		if (main != null) {
			main.invalidate(ev);
		}
	}

	/** True while the pressed look should show. */
	public boolean pendownEffect() {
		return penDown_ && !isDisabled_;
	}

	/**
	 * The view was pressed: it shows so. The caller sets penDown_ itself (a list row sets it only
	 * for a press on its body, not on an icon).
	 */
	public void handlePendown() {
		invalidate();
	}

	/** The press ended (the caller clears penDown_). */
	public void handlePenup() {
		invalidate();
	}

	// ---- events ----

	/** A view with an onclick script takes the touch, so that a tap on it runs the script. */
	public boolean handlePenDownEvent(PenDownEvent event) {
		if (set.getAttribute_Str(HtmlIds.ATTR_ONCLICK, "").length() == 0) {
			return false;
		}
		event.viewClick.downClickView = this;
		return true;
	}

	public boolean handlePenMoveEvent(PenMoveEvent event) {
		return false;
	}

	public boolean handlePenUpEvent(PenUpEvent event) {
		if (event.viewClick.downClickView == this && !bodyPenMove() && !isOutOfControl(event.x_, event.y_)) {
			event.viewClick.upClickView = this;
		}
		return false;
	}

	/** Runs the view's action after a pen-down and pen-up on it; false when it has none. */
	public boolean performViewClick() {
		return false;
	}

	public boolean handleHoldDownEvent(EventObj.HoldDownEvent event) {
		return false;
	}

	public boolean handleScrollPageEvent(ScrollPageEvent event) {
		return false;
	}

	public boolean handleScreenScrollEvent(ScreenScrollEvent event) {
		return false;
	}

	/** The screen was scrolled sideways by dist pixels. */
	public boolean handleScreenScrollEvent(int dist) {
		return false;
	}

	public boolean handleMultiTouchEvent(MultiTouchEvent event) {
		return false;
	}

	public boolean handleBindKeyEvent(int keyCode, Context context) {
		return false;
	}

	/** Key binding: the markup has no key attribute yet, so no key is bound. */
	public void checkBindKey() {
	}

	/** True when (x, y), relative to the painted rect, is outside the view. */
	public boolean isOutOfControl(int x, int y) {
		return x < 0 || y < 0 || x >= paintRc_.width_ || y >= paintRc_.height_;
	}

	/** True when the finger has dragged the page since it went down. */
	public boolean bodyPenMove() {
		HtmlPage page = getPage();
		return page != null && page.bodyPenMove_;
	}

	public void setFocus(boolean focus) {
		isFocus_ = focus;
		HtmlPage page = getPage();
		if (page != null && focus) {
			if (page.focusView_ != null && page.focusView_ != this) {
				page.focusView_.isFocus_ = false;
			}
			page.focusView_ = this;
		}
	}

	public void playSoundEffect() {
		GaeaMain main = GaeaMain.getInstance();
		if (main != null) {
			main.playClickSound();
		}
	}

	/** Runs the onlongclick link (attribute 607); false when there is none. */
	public boolean execLongClick() {
		String url = set.getAttribute_Str(607, "");
		if (url.length() == 0 || getPage() == null) {
			return false;
		}
		openHref(url, Utils.TARGET_SELF);
		return true;
	}

	public void setLongClick(String url) {
		set.setAttribute(607, url);
	}

	// ---- links ----

	/** The path of a src or href, resolved against the page's location. */
	public String getUrlPath(String src) {
		HtmlPage page = getPage();
		if (page == null) {
			return src;
		}
		return Utils.getUrlPath(page.appid_, src, page.pageLocation_, page.pushidentifier_, page.pWindow_);
	}

	/** As getUrlPath(src); zipSrc names a packed source the path lies in (none yet: "" or null). */
	public String getUrlPath(String src, String zipSrc) {
		return getUrlPath(src);
	}

	/** A link to url opening as target, with a title and a window name. */
	public AttributeLink getOnClickLink(String url, String title, String window, short target) {
		AttributeLink link = new AttributeLink(url, target, getAppId());
		link.name_ = title;
		link.directcharset_ = charset_;
		return link;
	}

	/** Opens href, resolved against the page's location, as target. */
	protected void openHref(String href, short target) {
		getPage().handleLinkOpen(getOnClickLink(getUrlPath(href), "", "", target), this, false, GaeaMain.getContext());
	}

	/** A link from this view to url, of the url type urltype, with the download name name. */
	public AttributeLink getAttributeLink(String url, String urltype, String name, short target) {
		AttributeLink link = getOnClickLink(url, name, "", target);
		link.urltype_ = urltype;
		return link;
	}

	/** Pops up the page's context menu named by url; there are no context menus yet, so false. */
	public boolean popContextmenu(String url) {
		return false;
	}

	/** Loads the skin of the popup menu; the popup page's own markup carries its look. */
	public void loadPopSkinStyle() {
	}

	/** Lets a menu subclass read more of an option's element; the base reads nothing more. */
	public void parseMenuData(Option option, Element element) {
	}

	/**
	 * The markup of a popup page listing the options that are not hidden: one link per option
	 * (rows of one text line with 8px above and below), opening the option's onclick (or value)
	 * with its target.
	 */
	public String getPopMenuXml(ArrayList<Option> options, String title, boolean isAnimator) {
		StringBuilder sb = new StringBuilder();
		sb.append("<html><head><title>").append(Utils.escapexml(title)).append("</title></head><body>");
		for (Option option : options) {
			if (option.optionDisplay) {
				continue;
			}
			String href = option.optionOnClick != null && option.optionOnClick.length() > 0
					? option.optionOnClick : option.optionValue;
			sb.append("<div style=\"padding-top:8px;padding-bottom:8px;padding-left:12px\"><a href=\"").append(Utils.escapexml(href)).append("\" target=\"")
					.append(Utils.escapexml(option.optionTarget)).append("\"");
			if (option.optionId != null && option.optionId.length() > 0) {
				sb.append(" id=\"").append(Utils.escapexml(option.optionId)).append("\"");
			}
			if (option.optionDisabled) {
				sb.append(" disabled=\"true\"");
			}
			sb.append(">").append(Utils.escapexml(option.optionText)).append("</a></div>");
		}
		sb.append("</body></html>");
		return sb.toString();
	}

	// ---- page registry, body ----

	public void addViewById(int id, View view) {
		HtmlPage page = getPage();
		if (page != null) {
			page.viewsByNumber_.put(id, view);
		}
	}

	public View getViewById(int id) {
		HtmlPage page = getPage();
		return page != null ? page.viewsByNumber_.get(id) : null;
	}

	public BodyView getBodyView() {
		HtmlPage page = getPage();
		return page != null ? page.getBodyView() : null;
	}

	// ---- timers, threads, data ----

	/** A new timer id, unique in the runtime. */
	public int getTimerID() {
		return nextTimerId();
	}

	private static synchronized int nextTimerId() {
		return ++timerIds_;
	}

	/** Called when the timer timerId set for this view (SetTimerEvent) has fired. */
	public void onTimer(int timerId) {
	}

	/** Called when the timer timerId of this view was killed. */
	public void stopTimer(int timerId) {
	}

	/** The page is hidden: views stop their animation threads. */
	public void stopViewThread() {
	}

	/** The page is shown again: views restart their animation threads. */
	public void startViewThread() {
	}

	/** The view has come into sight. */
	public void processDisplay() {
	}

	/** Bytes of a download the view asked for (mark says which). */
	public void setImageBody(byte[] data, int start, int requestCode, String mark) {
	}

	/** Adds the view's form fields (name to value); true when it added any. */
	public boolean getParagraphPostParams(LinkeHashMap params) {
		return false;
	}

	public void setDefaultValue() {
	}

	public String getCtrlName() {
		return "";
	}

	public String getCacheValue() {
		return null;
	}

	public void setCacheValue(String value) {
	}

	public void setTopParentTag(int tag) {
		topParentTag = tag;
	}

	/** A boolean attribute (true/false); def when absent. */
	public boolean transforBool(AttributeSet attrs, int key, boolean def, boolean isNewApp) {
		return attrs.getAttribute_Bool(key, def);
	}

	/** Whether the view is laid out with its current CSS; false makes it lay out again. */
	public void setInitial(boolean initial) {
		isInitial_ = initial;
	}

	/** Takes the view out of its parent block. */
	public void removeSelf() {
		if (pParentView_ instanceof BlockView) {
			((BlockView) pParentView_).removeChildView(this);
		}
	}

	/** Forgets the layout so that the next paint lays out again. */
	public void clearStatus() {
		isInitial_ = false;
	}

	public boolean clearChildViews() {
		return false;
	}

	public void dispose() {
		pParentView_ = null;
	}
}
