package com.welmerex.gaea.client.core.view;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.CloseApplicationEvent;
import com.welmerex.gaea.client.core.event.ClosePageEvent;
import com.welmerex.gaea.client.core.event.EventModule;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.KillTimerEvent;
import com.welmerex.gaea.client.core.event.OnTimerEvent;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.PopupPageEvent;
import com.welmerex.gaea.client.core.event.ScrollPageEvent;
import com.welmerex.gaea.client.core.event.SetTimerEvent;
import com.welmerex.gaea.client.core.event.SlidingContainerOnDeleteEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.TimerInfo;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Module 0 of the EventManager: the windows and their pages. It opens pages (from the app's
 * assets, files or http(s) URLs, or from markup), pops them up and closes them, hands touches
 * (pen events with screen coordinates) to the page shown, runs the views' timers and asks
 * GaeaMain to repaint.
 */
public class WinManagerModule implements EventModule {

	public static final String tag = "WinManagerModule";

	/** Location prefix of the pages in the app's assets. */
	public static final String ASSET_PREFIX = "file:///android_asset/";

	private static WinManagerModule instance_ = null;

	public EventObj.ShowViewState showView_ = EventObj.ShowViewState.ShowNormal;
	public ArrayList<Window> windows_ = new ArrayList<Window>();
	/** The index of the window on top in windows_ (-1: none). */
	public int activeWindowIndex_ = -1;

	private final HashMap<Integer, TimerInfo> timers_ = new HashMap<Integer, TimerInfo>();
	private final Handler handler_ = new Handler(Looper.getMainLooper());

	public static synchronized WinManagerModule getInstance() {
		if (instance_ == null) {
			instance_ = new WinManagerModule();
		}
		return instance_;
	}

	/** The window on top (a popup when one is open), or null. */
	public Window getActiveWindow() {
		return windows_.isEmpty() ? null : windows_.get(windows_.size() - 1);
	}

	/** The top window that is not a popup, or null. */
	public Window getMainWindow() {
		for (int i = windows_.size() - 1; i >= 0; i--) {
			if (!windows_.get(i).isPopup_) {
				return windows_.get(i);
			}
		}
		return null;
	}

	/** The page on top, or null. */
	public HtmlPage getActivePage() {
		Window w = getActiveWindow();
		return w == null ? null : w.getActivePage();
	}

	@Override
	public boolean handleEvent(EventObj event, Context context) {
		if (event instanceof OpenPageEvent) {
			OpenPageEvent ev = (OpenPageEvent) event;
			if (ev.xhtml_ != null) {
				showPage(ev.url_, ev.xhtml_, ev.isNewWindow_, context);
			} else {
				openPage(ev.url_, ev.postData_, ev.isNewWindow_, context);
			}
		} else if (event instanceof PopupPageEvent) {
			popupPage((PopupPageEvent) event, context);
		} else if (event instanceof ClosePageEvent) {
			closePage();
		} else if (event instanceof CloseApplicationEvent) {
			int index = ((CloseApplicationEvent) event).closeAppIndex_;
			if (index >= 0 && index < windows_.size()) {
				closePopup(windows_.get(index));
			}
		} else if (event instanceof EventObj.InvalidatePageEvent) {
			repaint();
		} else if (event instanceof PenDownEvent) {
			PenDownEvent ev = (PenDownEvent) event;
			Window w = getActiveWindow();
			if (w != null && w.isPopup_ && !w.client_.contains(ev.x_, ev.y_)) {
				// a touch beside a popup closes it
				closePopup(w);
				return true;
			}
			HtmlPage page = getActivePage();
			return page != null && page.handlePenDown(ev.x_, ev.y_);
		} else if (event instanceof PenMoveEvent) {
			HtmlPage page = getActivePage();
			return page != null && page.handlePenMove(((PenMoveEvent) event).x_, ((PenMoveEvent) event).y_);
		} else if (event instanceof PenUpEvent) {
			HtmlPage page = getActivePage();
			return page != null && page.handlePenUp(((PenUpEvent) event).x_, ((PenUpEvent) event).y_);
		} else if (event instanceof ScrollPageEvent) {
			ScrollPageEvent ev = (ScrollPageEvent) event;
			HtmlPage page = ev.pPage_ != null ? ev.pPage_ : getActivePage();
			return page != null && page.getBodyView() != null && page.getBodyView().handleScrollPageEvent(ev);
		} else if (event instanceof SetTimerEvent) {
			setTimer((SetTimerEvent) event);
		} else if (event instanceof KillTimerEvent) {
			TimerInfo info = timers_.remove(((KillTimerEvent) event).timerID_);
			if (info != null) {
				info.killTimer();
			}
		} else if (event instanceof OnTimerEvent) {
			onTimer(((OnTimerEvent) event).timerID_);
		} else if (event instanceof SlidingContainerOnDeleteEvent) {
			// an item leaves its container; the page lays out again
			View item = ((SlidingContainerOnDeleteEvent) event).deleteView;
			item.removeSelf();
			item.dispose();
		} else {
			return false;
		}
		return true;
	}

	// ---- pages ----

	/** Loads the page at location (on a worker thread for http(s), posting postData when not null) and shows it. */
	public void openPage(final String location, final String postData, final boolean newWindow, final Context context) {
		if (location == null || location.length() == 0) {
			return;
		}
		if (location.startsWith("http://") || location.startsWith("https://")) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					final String text = load(location, postData, context);
					handler_.post(new Runnable() {
						@Override
						public void run() {
							if (text != null) {
								showPage(location, text, newWindow, context);
							}
						}
					});
				}
			}).start();
			return;
		}
		String text = load(location, null, context);
		if (text != null) {
			showPage(location, text, newWindow, context);
		}
	}

	/**
	 * The text at location: an http(s) URL (postData, when not null, posted to it as URL-encoded
	 * fields), an asset ("file:///android_asset/x" or a relative x) or a file; null on failure.
	 */
	public static String load(String location, String postData, Context context) {
		try {
			InputStream in;
			if (location.startsWith("http://") || location.startsWith("https://")) {
				HttpURLConnection conn = (HttpURLConnection) new URL(location).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(30000);
				if (postData != null) {
					conn.setDoOutput(true);
					conn.getOutputStream().write(postData.getBytes("UTF-8"));
				}
				in = conn.getInputStream();
			} else if (location.startsWith(ASSET_PREFIX)) {
				in = context.getAssets().open(location.substring(ASSET_PREFIX.length()));
			} else if (location.startsWith("file://")) {
				in = new FileInputStream(new File(location.substring("file://".length())));
			} else if (location.startsWith("/")) {
				in = new FileInputStream(new File(location));
			} else {
				in = context.getAssets().open(location);
			}
			return new String(FileUtils.readBytes(in), "UTF-8");
		} catch (Exception e) {
			Log.e(tag, "can't load " + location + ": " + e);
			return null;
		}
	}

	/** Shows markup as a new page of the main window (or of a new window). */
	public HtmlPage showPage(String location, String xhtml, boolean newWindow, Context context) {
		Window w = getMainWindow();
		if (w == null || newWindow) {
			w = new Window();
			windows_.add(w);
			activeWindowIndex_ = windows_.size() - 1;
		}
		HtmlPage page = new HtmlPage(context, w);
		if (!page.loadXHtml(location, xhtml)) {
			if (w.htmlPages_.isEmpty()) {
				windows_.remove(w);
				activeWindowIndex_ = windows_.size() - 1;
			}
			return null;
		}
		HtmlPage old = getActivePage();
		if (old != null) {
			hidePage(old);
		}
		w.htmlPages_.add(page);
		page.setActive(true);
		repaint();
		return page;
	}

	/** Pops up a page made from the event's markup over the page shown. */
	public HtmlPage popupPage(PopupPageEvent ev, Context context) {
		Window w = new Window();
		w.isPopup_ = true;
		w.isNeedDrawRoundRect_ = ev.isNeedDrawRoundRect_;
		w.client_.copy(ev.client);
		w.clickModule_ = ev.clickModule_;
		HtmlPage page = new HtmlPage(context, w);
		if (ev.appid_ != null) {
			page.appid_ = ev.appid_;
		}
		if (!page.loadXHtml(ev.pageLocation_, ev.xhtml)) {
			return null;
		}
		HtmlPage old = getActivePage();
		if (old != null) {
			hidePage(old);
		}
		w.htmlPages_.add(page);
		windows_.add(w);
		activeWindowIndex_ = windows_.size() - 1;
		page.setActive(true);
		repaint();
		return page;
	}

	/** Closes the popup on top, or else goes back to the page before the one shown. */
	public void closePage() {
		Window w = getActiveWindow();
		if (w == null) {
			return;
		}
		if (w.isPopup_) {
			closePopup(w);
			return;
		}
		if (w.htmlPages_.size() > 1) {
			HtmlPage page = w.htmlPages_.remove(w.htmlPages_.size() - 1);
			hidePage(page);
			page.dispose();
			w.getActivePage().setActive(true);
			repaint();
		}
	}

	/** Closes a popup window (and the popups over it). */
	public void closePopup(Window popup) {
		int index = windows_.indexOf(popup);
		if (index < 0) {
			return;
		}
		while (windows_.size() > index) {
			Window w = windows_.remove(windows_.size() - 1);
			for (HtmlPage page : w.htmlPages_) {
				hidePage(page);
			}
			w.dispose();
		}
		activeWindowIndex_ = windows_.size() - 1;
		HtmlPage page = getActivePage();
		if (page != null) {
			page.setActive(true);
		}
		repaint();
	}

	/** Hides a page: its animations and timers stop. */
	private void hidePage(HtmlPage page) {
		page.setActive(false);
		for (Integer id : new ArrayList<Integer>(timers_.keySet())) {
			TimerInfo info = timers_.get(id);
			View v = info.getView();
			if (v != null && v.getPage() == page) {
				timers_.remove(id);
				info.killTimer();
				v.stopTimer(id);
			}
		}
	}

	/** Drops every window (the app starts again). */
	public void reset() {
		for (TimerInfo info : timers_.values()) {
			info.killTimer();
		}
		timers_.clear();
		for (Window w : windows_) {
			w.dispose();
		}
		windows_.clear();
		activeWindowIndex_ = -1;
	}

	// ---- timers ----

	private void setTimer(SetTimerEvent ev) {
		TimerInfo old = timers_.remove(ev.timerID_);
		if (old != null) {
			old.killTimer();
		}
		TimerInfo info = new TimerInfo();
		info.timeID_ = ev.timerID_;
		info.timeinterval_ = ev.timeinterval_;
		info.pView_ = ev.pView_;
		timers_.put(ev.timerID_, info);
		info.setTimer();
	}

	/** A timer fired: it is done (timers fire once) and its view is told. */
	private void onTimer(int timerId) {
		TimerInfo info = timers_.remove(timerId);
		if (info == null) {
			return;
		}
		info.killTimer();
		if (info.getView() != null) {
			info.getView().onTimer(timerId);
		}
	}

	// ---- painting ----

	private void repaint() {
		GaeaMain main = GaeaMain.getInstance();
		if (main != null) {
			main.repaint();
		}
	}

	/** Paints the main window's page over the whole size, then any popup over it. */
	public void paint(Graphic g, int width, int height, Context context) {
		Window main = getMainWindow();
		if (main != null && main.getActivePage() != null) {
			main.getActivePage().paint(g, new Rect_(0, 0, width, height), context);
		}
		int start = main == null ? 0 : windows_.indexOf(main) + 1;
		for (int i = start; i < windows_.size(); i++) {
			Window w = windows_.get(i);
			HtmlPage page = w.getActivePage();
			if (page == null) {
				continue;
			}
			if (w.client_.width_ <= 0 || w.client_.height_ <= 0) {
				w.client_.SetRect(width / 10, height / 4, width * 8 / 10, height / 2);
			}
			// kept on the screen: a rect worked out for the whole display may reach under its bars
			w.client_.x_ = Math.max(0, Math.min(w.client_.x_, width - w.client_.width_));
			w.client_.y_ = Math.max(0, Math.min(w.client_.y_, height - w.client_.height_));
			g.drawRect(new Rect_(0, 0, width, height), 0x66000000, 0, -1.0, Paint.Style.FILL);
			g.drawRoundRect(w.client_, 0xffffffff, w.isNeedDrawRoundRect_ ? 8 : 0, 0, Paint.Style.FILL);
			page.paint(g, new Rect_(w.client_), context);
		}
	}
}
