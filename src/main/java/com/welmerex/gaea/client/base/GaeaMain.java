package com.welmerex.gaea.client.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;

import com.welmerex.gaea.client.core.event.ClosePageEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.ImageManager;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;

/**
 * The main screen: shows the page on top (WinManagerModule) on a canvas view and turns touches on
 * it into pen events. On start it opens the start page: the one named by the intent extra or
 * system property "start.page", else START_PAGE of the app's assets. It also keeps the runtime's
 * current Context and the stack of its activities.
 */
public class GaeaMain extends Activity {

	/** The start page, in the app's assets. */
	public static final String START_PAGE = "file:///android_asset/page/start.xhtml";
	public static final String EXTRA_START_PAGE = "start.page";

	public static Context context_ = null;

	public static ImageManager imagemanager_ = ImageManager.getInstance();

	private static GaeaMain instance_ = null;
	private static Graphic measureGraphic_ = null;

	private PageCanvas canvas_;

	/** True when the runtime runs as an SDK inside a host app. */
	public static boolean isSDKInit = false;

	private static final ArrayList<Activity> activities_ = new ArrayList<Activity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContext(this);
		addActivity(this);
		instance_ = this;
		canvas_ = new PageCanvas(this);
		setContentView(canvas_);
		WinManagerModule.getInstance().reset();
		OpenPageEvent ev = new OpenPageEvent();
		ev.url_ = getStartPage();
		EventManager.getInstance().handleEvent((short) 0, ev, this);
	}

	/** The start page: the intent extra, else the system property "start.page", else START_PAGE. */
	private String getStartPage() {
		String page = getIntent() != null ? getIntent().getStringExtra(EXTRA_START_PAGE) : null;
		if (page == null || page.length() == 0) {
			page = System.getProperty(EXTRA_START_PAGE);
		}
		if (page == null || page.length() == 0) {
			page = START_PAGE;
		}
		return page;
	}

	/** A screen started for a result answers the page that waits for it (HtmlPage.onActivityResult). */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		HtmlPage page = Utils.getPageButAlertPage();
		if (page != null) {
			page.onActivityResult(requestCode, resultCode, data);
		}
	}

	public static GaeaMain getInstance() {
		return instance_;
	}

	/** The content view the pages are painted on. */
	public android.view.View getPageCanvas() {
		return canvas_;
	}

	/** A Graphic for measuring text and images outside painting. */
	public static synchronized Graphic getGraphic() {
		if (measureGraphic_ == null) {
			Bitmap bmp = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
			measureGraphic_ = new Graphic(context_, 1, 1, new Canvas(bmp));
		}
		return measureGraphic_;
	}

	/** Repaints the screen (from any thread). */
	public void invalidate(EventObj.InvalidatePageEvent ev) {
		repaint();
	}

	public void repaint() {
		if (canvas_ != null) {
			canvas_.postInvalidate();
		}
	}

	public void playClickSound() {
		if (canvas_ != null) {
			canvas_.playSoundEffect(SoundEffectConstants.CLICK);
		}
	}

	@Override
	public void onBackPressed() {
		Window w = WinManagerModule.getInstance().getActiveWindow();
		if (w != null && (w.isPopup_ || w.htmlPages_.size() > 1)) {
			EventManager.getInstance().handleEvent((short) 0, new ClosePageEvent(), this);
			return;
		}
		super.onBackPressed();
	}

	/** The content view: paints the pages and takes the touches. */
	static class PageCanvas extends android.view.View {

		PageCanvas(Context context) {
			super(context);
			setFocusable(true);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			Graphic g = new Graphic(getContext(), getWidth(), getHeight(), canvas);
			WinManagerModule.getInstance().paint(g, getWidth(), getHeight(), getContext());
		}

		@Override
		public boolean onTouchEvent(MotionEvent e) {
			int x = (int) e.getX();
			int y = (int) e.getY();
			EventObj ev;
			switch (e.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				PenDownEvent down = new PenDownEvent();
				down.x_ = x;
				down.y_ = y;
				ev = down;
				break;
			case MotionEvent.ACTION_MOVE:
				PenMoveEvent move = new PenMoveEvent();
				move.x_ = x;
				move.y_ = y;
				ev = move;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				PenUpEvent up = new PenUpEvent();
				up.x_ = x;
				up.y_ = y;
				ev = up;
				break;
			default:
				return true;
			}
			EventManager.getInstance().handleEvent((short) 0, ev, getContext());
			return true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		setContext(this);
	}

	@Override
	protected void onDestroy() {
		activities_.remove(this);
		if (instance_ == this) {
			instance_ = null;
		}
		super.onDestroy();
	}

	public static void setContext(Context context) {
		context_ = context;
	}

	public static Context getContext() {
		return context_;
	}

	/** The host app's Context when the runtime runs as an SDK, else null. */
	public static Context getExmociSKDContext() {
		return isSDKInit ? context_ : null;
	}

	public static void addActivity(Activity activity) {
		if (!activities_.contains(activity)) {
			activities_.add(activity);
		}
	}

	/** Takes the activity off the stack and closes it. */
	public static void removeActivity(Activity activity) {
		activities_.remove(activity);
		activity.finish();
		Activity top = getTopActivity();
		if (context_ == activity && top != null) {
			context_ = top;
		}
	}

	/** The runtime's activity in front (GaeaMain or one of its native screens), or null. */
	public static Activity getGaeaAndroidActivity() {
		return getTopActivity();
	}

	public static Activity getTopActivity() {
		return activities_.isEmpty() ? null : activities_.get(activities_.size() - 1);
	}
}
