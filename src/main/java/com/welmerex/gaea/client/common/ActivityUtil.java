package com.welmerex.gaea.client.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;

public class ActivityUtil {

	/** 禁止截屏: the window's content is kept out of screenshots. */
	public static void prohibitScreenShot(Activity activity) {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
	}

	/** Called before setContentView: the screen has no title bar. */
	public static void setNoTitle(Activity activity) {
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/** The stored preference under key, of the type of def; def when it is not set. */
	public static Object getPreference(Context context, String key, Object def) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		if (!prefs.contains(key)) {
			return def;
		}
		if (def instanceof Boolean) {
			return prefs.getBoolean(key, (Boolean) def);
		}
		if (def instanceof Integer) {
			return prefs.getInt(key, (Integer) def);
		}
		return prefs.getString(key, String.valueOf(def));
	}
}
