package com.welmerex.gaea.client.os;

import android.content.Context;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.base.GmapApiMan;

import java.io.InputStream;
import java.util.Properties;

/**
 * The runtime's global state: device facts, the client's settings and its file root.
 */
public class Global {

	private static Global global_ = null;

	public static String softVersion_ = "";
	public static boolean isPAD = false;
	public static float padsize = 0;

	/** Where the client can be downloaded, from the setting key.client.downloadurl. */
	public String clientdownloadurl = null;

	/** The whole screen's width and the height of the system's task (status) bar, in pixels. */
	public int screenAllWidth_ = 0;
	public int taskBarHeight_ = 0;

	/** The app whose pages are shown, and the app the client was started for ("" for none). */
	public String currentApp_ = "";
	public String specifiedAppid_ = "";

	private Global() {
		clientdownloadurl = settings().getProperty("key.client.downloadurl");
		Context context = context();
		if (context != null) {
			screenAllWidth_ = context.getResources().getDisplayMetrics().widthPixels;
			int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
			taskBarHeight_ = id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
		}
	}

	public int getScreenWidth() {
		Context context = GaeaMain.getContext();
		return context == null ? screenAllWidth_ : context.getResources().getDisplayMetrics().widthPixels;
	}

	/** The screen's height less the task bar. */
	public int getScreenHeight() {
		Context context = GaeaMain.getContext();
		int h = context == null ? 0 : context.getResources().getDisplayMetrics().heightPixels;
		return h - taskBarHeight_;
	}

	/** The client's connection settings (seconds, as text; null when not set). */
	public static class OaSetInfo {
		public String timeout;
		public String connectTimeout;
	}

	private static OaSetInfo oaSetInfo_ = null;

	/** The connection settings, from key.oa.timeout and key.oa.connecttimeout of system.properties. */
	public static synchronized OaSetInfo getOaSetInfo() {
		if (oaSetInfo_ == null) {
			oaSetInfo_ = new OaSetInfo();
			Properties prop = settings();
			oaSetInfo_.timeout = prop.getProperty("key.oa.timeout");
			oaSetInfo_.connectTimeout = prop.getProperty("key.oa.connecttimeout");
		}
		return oaSetInfo_;
	}

	/** The app's context: the Application's, else the current screen's. */
	private static Context context() {
		Context context = GmapApiMan.getAppContext();
		return context != null ? context : GaeaMain.getContext();
	}

	/** The client's settings (assets data/sys/system.properties); empty when they can't be read. */
	private static Properties settings() {
		Properties prop = new Properties();
		Context context = context();
		if (context != null) {
			try (InputStream in = context.getAssets().open("data/sys/system.properties")) {
				prop.load(in);
			} catch (Exception e) {
			}
		}
		return prop;
	}

	public static synchronized Global getGlobal() {
		if (global_ == null) {
			global_ = new Global();
		}
		return global_;
	}

	/** The runtime's file root for the given context, ending with "/". */
	public static String getRootPath(Context context) {
		return context.getFilesDir().getAbsolutePath() + "/";
	}

	/** The runtime's file root, ending with "/". */
	public static String getFileRootPath() {
		return getRootPath(GaeaMain.getContext());
	}
}
