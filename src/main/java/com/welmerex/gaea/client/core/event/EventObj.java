package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.os.Rect_;

/**
 * The common type of everything the EventManager carries, and the small event and state types
 * the views share.
 */
public class EventObj {

	/** What the event is (for example 53: a popup closed); 0 when the class says it all. */
	protected int eventType_;

	public int getEventType() {
		return eventType_;
	}

	/** Handed to every paint; says why the page is drawn. */
	public static class DrawViewEvent extends EventObj {
	}

	/** Asks for a repaint: of rc (null: the whole screen) on page (null: the shown page). */
	public static class InvalidatePageEvent extends EventObj {
		public Rect_ rc;
		public HtmlPage page;
		public boolean isAnimationSwitch;
	}

	/** A view tells its parents that its width and/or height changed. */
	public static class PreferenceChangedEvent extends EventObj {
		public boolean changWidth;
		public boolean changHeight;
	}

	/** A finger held still on a view. */
	public static class HoldDownEvent extends EventObj {
		public int x_;
		public int y_;
	}

	public static class ViewPadding {
		public int leftPadding;
		public int rightPadding;
		public int topPadding;
		public int bottomPadding;
	}

	/**
	 * The views that took the pen-down and the pen-up of one touch; the engine clicks the view
	 * when both are the same.
	 */
	public static class ViewClick {
		public View downClickView;
		public View upClickView;
	}

	/** How the shown window is displayed. */
	public enum ShowViewState {
		ShowNormal, ShowNcView
	}

	public enum KILLTIMELEVEL {
		KILLTIMELEVEL_KILLTIMEBYIDONLY
	}

	/** Where a scroll by position goes: to the end, to the top, to the middle. */
	public enum MoveStatus {
		MoveDown, MoveUP, MoveToCenter
	}

	/** Where images fetched by URL are kept, one file per md5 of the URL; ends with "/". */
	public static String IMG_CACHEDIR = cacheDir("imgcache");

	private static String cacheDir(String name) {
		android.content.Context context = com.welmerex.gaea.client.base.GaeaMain.getContext();
		String root = context != null ? context.getFilesDir().getAbsolutePath()
				: System.getProperty("java.io.tmpdir");
		return root + "/data/" + name + "/";
	}

	/** The lines a text was broken into (TextUtil), kept so the layout runs once per text. */
	public static class TextInfo {
		public java.util.Vector<String> mString = new java.util.Vector<String>();
		public int mRealLine;
	}
}
