package com.welmerex.gaea.client.html;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.js.JSFileChoiceValue;
import com.welmerex.gaea.client.html.js.JSUtil;
import com.welmerex.gaea.client.html.js.JScript;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.html.model.HtmlIds;
import com.welmerex.gaea.client.html.view.BlockView;
import com.welmerex.gaea.client.html.view.BodyView;
import com.welmerex.gaea.client.html.view.PageView;
import com.welmerex.gaea.client.html.view.ScrollView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.html.view.listview.ListView;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.util.AlbumPicker;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.mozilla.javascript.Function;

/**
 * One page: its markup (document), the view tree made from it, where it was loaded from
 * (pageLocation_: an http(s) URL, "file:///android_asset/..." for a page of the app's assets, or a
 * file path), and the touch of the moment. The window it is shown in is pWindow_.
 */
public class HtmlPage {

	public static final String tag = "HtmlPage";

	/** How far (px) a finger moves before the touch counts as a drag of the page. */
	public static final int PEN_MOVE_MIN = 10;
	/** How long (ms) a finger stays down without dragging before the view gets a HoldDownEvent. */
	public static final int HOLD_TIME = 600;

	private static int uidCounter_ = 0;
	private static int activeUID_ = 0;
	/** True while the views' animation threads are stopped because the page was hidden. */
	private boolean threadsStopped_ = false;

	public String appid_ = "";
	public String pageLocation_ = "";
	public String pushidentifier_ = "";
	public String channelid_ = "";
	public String charset_ = "utf-8";
	public Window pWindow_;
	public int uniqueIdentifier_;
	public Context context_;

	/** True while the page is the one shown. */
	public boolean isPageactive;
	public boolean isStartAnimation;
	public boolean isAlertPage_;
	/** The app's markup follows the current size and font rules. */
	public boolean isNewApp_ = true;
	/** The view tree must be laid out before the next paint. */
	public boolean isLayoutDirty_ = true;
	/** True when the finger of the touch of the moment has dragged the page. */
	public boolean bodyPenMove_;
	public View focusView_;
	/** Views registered under a number (View.addViewById). */
	public HashMap<Integer, View> viewsByNumber_ = new HashMap<Integer, View>();
	public Size bodyVisiableSize_ = new Size();
	/**
	 * What waits for the screen the page started for a result: a file choice (JSFileChoiceValue) for
	 * a file, an image choice's script function for images.
	 */
	public Object callback_;
	/** Also told of a chosen file or of chosen images. */
	public Function callbackFileChoice_;
	public Function callbackImageChoice_;
	/** The page's list view (the one painted last). */
	public ListView showList;
	/** The file field (InputFileView) the file browser page was opened for, or null. */
	public View inputFileView_;

	private HtmlDocument document_;
	private JScript js_;
	private final HashMap<String, ArrayList<Function>> listeners_ = new HashMap<String, ArrayList<Function>>();
	private PageView rootView_;
	private String name_ = "";
	private int layoutWidth_ = -1;
	private int layoutHeight_ = -1;

	private View penView_;
	private ScrollView scrollView_;
	private EventObj.ViewClick click_;
	private int downX_;
	private int downY_;
	private int lastY_;
	private final Handler holdHandler_ = new Handler(Looper.getMainLooper());
	private Runnable hold_;

	public HtmlPage(Context context, Window window) {
		context_ = context;
		pWindow_ = window;
		uniqueIdentifier_ = ++uidCounter_;
	}

	/** The unique id of the page shown; images are cached under it. */
	public static int getHtmlPageUID() {
		return activeUID_;
	}

	/**
	 * Makes the document and the view tree from markup loaded from location; false when the
	 * markup does not parse.
	 */
	public boolean loadXHtml(String location, String xhtml) {
		pageLocation_ = location == null ? "" : location;
		document_ = new HtmlDocument(this);
		if (!document_.loadXHtml(xhtml)) {
			Log.e(tag, "page does not parse: " + pageLocation_);
			return false;
		}
		name_ = document_.title_;
		Element root = document_.getRootElement();
		View view = ViewFactory.create(root);
		if (view instanceof PageView) {
			rootView_ = (PageView) view;
			rootView_.setParent(null, context_);
		} else {
			// markup without an html element: its root is shown inside a page of its own
			rootView_ = new PageView(null);
			rootView_.setParent(null, context_);
			if (view != null) {
				view.setParent(rootView_, context_);
				rootView_.addChildView(-1, view);
			}
		}
		isLayoutDirty_ = true;
		js_ = new JScript(this);
		for (String script : document_.scripts_) {
			js_.runScript(script, pageLocation_);
		}
		fireEvent("load");
		return true;
	}

	/** The page's script host; null before the page is loaded. */
	public JScript getJS() {
		return js_;
	}

	/** Calls listener (a script function) when the page has the event type ("load": its scripts have run). */
	public void addEventListener(String type, Function listener) {
		ArrayList<Function> list = listeners_.get(type);
		if (list == null) {
			list = new ArrayList<Function>();
			listeners_.put(type, list);
		}
		list.add(listener);
	}

	private void fireEvent(String type) {
		ArrayList<Function> list = listeners_.get(type);
		if (list != null) {
			for (Function f : list) {
				js_.callJSFunction(f, new Object[0]);
			}
		}
	}

	public HtmlDocument getDocument() {
		return document_;
	}

	public PageView getRootView() {
		return rootView_;
	}

	/** The page's view (its root). */
	public PageView getView() {
		return rootView_;
	}

	/**
	 * A screen the page started gave its result: a chosen file (1030) goes to the file choice
	 * waiting for it, chosen images (1010, stored by AlbumPicker) to the image choice's
	 * functions as an array of paths.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Object waiting = callback_;
		if (requestCode == 1030) {
			callback_ = null;
			String path = resultCode == Activity.RESULT_OK && data != null ? data.getStringExtra("filepath") : null;
			if (path == null) {
				return;
			}
			if (waiting instanceof JSFileChoiceValue) {
				JSFileChoiceValue choice = (JSFileChoiceValue) waiting;
				choice.value_ = path;
				callBack(choice.onCallBack_, choice);
				callBack(callbackFileChoice_, choice);
			}
		} else if (requestCode == 1010) {
			callback_ = null;
			ArrayList<String> paths = AlbumPicker.onResult(context_, resultCode, data);
			if (paths != null) {
				callBack(waiting instanceof Function ? (Function) waiting : null, JSUtil.newArray(paths));
				callBack(callbackImageChoice_, JSUtil.newArray(paths));
			}
		}
	}

	private void callBack(Function f, Object arg) {
		if (f != null && js_ != null) {
			js_.callJSFunction(f, new Object[] { arg });
		}
	}

	/** The page's body, or null. */
	public BodyView getBodyView() {
		return (BodyView) PageView.findFirst(rootView_, BodyView.class);
	}

	/** The page's title. */
	public String getName() {
		return name_;
	}

	public void setName(String name) {
		name_ = name;
	}

	public Context getContext() {
		return context_;
	}

	// ---- finding views ----

	private interface Match {
		boolean is(View v);
	}

	private void collect(View v, Match m, ArrayList<View> out, boolean firstOnly) {
		if (v == null || (firstOnly && !out.isEmpty())) {
			return;
		}
		if (m.is(v)) {
			out.add(v);
		}
		if (v instanceof BlockView) {
			for (View child : ((BlockView) v).childViews_) {
				collect(child, m, out, firstOnly);
			}
		}
	}

	/** The first view (in page order) whose id attribute is id, or null. */
	public View getElementById(final String id) {
		ArrayList<View> out = new ArrayList<View>();
		collect(rootView_, new Match() {
			public boolean is(View v) {
				return id.equals(v.id_);
			}
		}, out, true);
		return out.isEmpty() ? null : out.get(0);
	}

	/** The views whose name attribute is name, in page order. */
	public ArrayList<View> getElementsByName(final String name) {
		ArrayList<View> out = new ArrayList<View>();
		collect(rootView_, new Match() {
			public boolean is(View v) {
				return name.equals(v.name_);
			}
		}, out, false);
		return out;
	}

	/** The views made from elements of this tag name (any case), in page order. */
	public ArrayList<View> getElmentsByTagName(final String tagName) {
		ArrayList<View> out = new ArrayList<View>();
		collect(rootView_, new Match() {
			public boolean is(View v) {
				return v.pElement_ != null && tagName.equalsIgnoreCase(v.pElement_.getTagName());
			}
		}, out, false);
		return out;
	}

	// ---- showing ----

	/** The page is shown (true) or hidden (false); its views' animation threads follow. */
	public void setActive(boolean active) {
		isPageactive = active;
		if (active) {
			activeUID_ = uniqueIdentifier_;
		}
		// only threads stopped when the page was hidden start again; a new page's views start
		// theirs when first painted
		if (active && !threadsStopped_) {
			return;
		}
		ArrayList<View> all = new ArrayList<View>();
		collect(rootView_, new Match() {
			public boolean is(View v) {
				return true;
			}
		}, all, false);
		for (View v : all) {
			if (active) {
				v.startViewThread();
			} else {
				v.stopViewThread();
			}
		}
		threadsStopped_ = !active;
	}

	/** Lays the view tree out for width x height when that is new or something changed. */
	public void layout(int width, int height, Context context) {
		if (rootView_ == null) {
			return;
		}
		if (isLayoutDirty_ || width != layoutWidth_ || height != layoutHeight_) {
			isLayoutDirty_ = false;
			layoutWidth_ = width;
			layoutHeight_ = height;
			rootView_.setSize(width, height, width, height, context);
			BodyView body = getBodyView();
			if (body != null) {
				bodyVisiableSize_.width_ = body.visiableSize_.width_;
				bodyVisiableSize_.height_ = body.visiableSize_.height_;
			}
		}
	}

	/** Lays out (if needed) and paints the page in rc. */
	public void paint(Graphic g, Rect_ rc, Context context) {
		if (rootView_ == null) {
			return;
		}
		activeUID_ = uniqueIdentifier_;
		layout(rc.width_, rc.height_, context);
		rootView_.paintRc_.copy(rc);
		rootView_.paint(g, new Rect_(rc), context, new EventObj.DrawViewEvent());
	}

	// ---- touch ----

	/**
	 * A finger down at (x, y) on the screen: the deepest view there that takes it gets it, and a
	 * HoldDownEvent when the finger stays HOLD_TIME without dragging.
	 */
	public boolean handlePenDown(int x, int y) {
		cancelHold();
		penView_ = null;
		scrollView_ = null;
		bodyPenMove_ = false;
		click_ = new EventObj.ViewClick();
		downX_ = x;
		downY_ = y;
		lastY_ = y;
		if (rootView_ == null) {
			return false;
		}
		View target = rootView_.findViewAt(x, y);
		for (View v = target; v != null; v = v.getParent()) {
			if (scrollView_ == null && v instanceof ScrollView) {
				scrollView_ = (ScrollView) v;
			}
			if (penView_ == null) {
				PenDownEvent ev = new PenDownEvent();
				ev.x_ = x - v.paintRc_.x_;
				ev.y_ = y - v.paintRc_.y_;
				ev.abs_x = v.paintRc_.x_;
				ev.abs_y = v.paintRc_.y_;
				ev.viewClick = click_;
				if (v.handlePenDownEvent(ev)) {
					penView_ = v;
				}
			}
		}
		if (penView_ != null) {
			final View held = penView_;
			hold_ = new Runnable() {
				@Override
				public void run() {
					hold_ = null;
					if (penView_ == held && !bodyPenMove_) {
						EventObj.HoldDownEvent ev = new EventObj.HoldDownEvent();
						ev.x_ = downX_ - held.paintRc_.x_;
						ev.y_ = downY_ - held.paintRc_.y_;
						held.handleHoldDownEvent(ev);
					}
				}
			};
			holdHandler_.postDelayed(hold_, HOLD_TIME);
		}
		return penView_ != null || scrollView_ != null;
	}

	/** The finger moved: past PEN_MOVE_MIN the page's scrolling part follows it. */
	public boolean handlePenMove(int x, int y) {
		if (Math.abs(x - downX_) > PEN_MOVE_MIN || Math.abs(y - downY_) > PEN_MOVE_MIN) {
			bodyPenMove_ = true;
			cancelHold();
		}
		if (penView_ != null) {
			PenMoveEvent ev = new PenMoveEvent();
			ev.x_ = x - penView_.paintRc_.x_;
			ev.y_ = y - penView_.paintRc_.y_;
			penView_.handlePenMoveEvent(ev);
		}
		if (bodyPenMove_ && scrollView_ != null) {
			int old = scrollView_.scrollPos_;
			scrollView_.dragTo(old + y - lastY_);
			if (old != scrollView_.scrollPos_) {
				scrollView_.invalidate();
			}
		}
		lastY_ = y;
		return true;
	}

	/**
	 * The finger lifted: the view that took the pen-down gets the pen-up, and is clicked when it
	 * also took that.
	 */
	public boolean handlePenUp(int x, int y) {
		cancelHold();
		if (scrollView_ != null && bodyPenMove_) {
			scrollView_.handleDragRelease();
		}
		View v = penView_;
		penView_ = null;
		if (v == null) {
			return false;
		}
		PenUpEvent ev = new PenUpEvent();
		ev.x_ = x - v.paintRc_.x_;
		ev.y_ = y - v.paintRc_.y_;
		ev.abs_x = v.paintRc_.x_;
		ev.abs_y = v.paintRc_.y_;
		ev.viewClick = click_;
		v.handlePenUpEvent(ev);
		if (click_.downClickView != null && click_.downClickView == click_.upClickView) {
			runScript(click_.downClickView.set.getAttribute_Str(HtmlIds.ATTR_ONCLICK, ""));
			click_.downClickView.performViewClick();
		}
		return true;
	}

	private void cancelHold() {
		if (hold_ != null) {
			holdHandler_.removeCallbacks(hold_);
			hold_ = null;
		}
	}

	// ---- links ----

	/**
	 * Opens link: the URL resolved against this page's location; in a new window when
	 * isNewWindow; its postData_ goes as the request's body. A link in a popup closes the popup
	 * first and opens under it.
	 */
	public void handleLinkOpen(AttributeLink link, View view, boolean isNewWindow, Context context) {
		if (link == null || link.url_ == null || link.url_.length() == 0) {
			return;
		}
		if (link.url_.startsWith("script:")) {
			runScript(link.url_.substring("script:".length()));
			return;
		}
		String url = resolveLocation(link.url_);
		if (pWindow_ != null && pWindow_.isPopup_) {
			WinManagerModule.getInstance().closePopup(pWindow_);
		}
		OpenPageEvent ev = new OpenPageEvent();
		ev.url_ = url;
		ev.isNewWindow_ = isNewWindow;
		ev.target_ = link.target_;
		ev.postData_ = link.postData_;
		EventManager.getInstance().handleEvent((short) 0, ev, context);
	}

	/** Runs script text (a script: link, an onclick) in the page's window. */
	private void runScript(String script) {
		if (js_ != null && script.length() > 0) {
			js_.runScript(script, pageLocation_);
		}
	}

	/**
	 * A location relative to this page: kept when it has a scheme or is an absolute path,
	 * otherwise resolved against this page's location (Utils.getUrlPath).
	 */
	public String resolveLocation(String url) {
		if (url.contains("://") || url.startsWith("/") || url.indexOf(':') > 1) {
			return url;
		}
		return Utils.getUrlPath(appid_, url, pageLocation_, pushidentifier_, pWindow_);
	}

	public void dispose() {
		cancelHold();
		setActive(false);
		if (rootView_ != null) {
			rootView_.dispose();
			rootView_ = null;
		}
		viewsByNumber_.clear();
		if (js_ != null) {
			js_.getWindow().document_.release();
		}
	}
}
