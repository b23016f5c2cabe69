package com.welmerex.gaea.client.os;

import android.content.Context;

import com.welmerex.gaea.client.base.GaeaMain;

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

	private Global() {
		Context context = GaeaMain.getContext();
		if (context != null) {
			try (InputStream in = context.getAssets().open("data/sys/system.properties")) {
				Properties prop = new Properties();
				prop.load(in);
				clientdownloadurl = prop.getProperty("key.client.downloadurl");
			} catch (Exception e) {
			}
		}
	}

	public static synchronized Global getGlobal() {
		if (global_ == null) {
			global_ = new Global();
		}
		return global_;
	}

	/** The runtime's file root, ending with "/". */
	public static String getFileRootPath() {
		return GaeaMain.getContext().getFilesDir().getAbsolutePath() + "/";
	}
}
