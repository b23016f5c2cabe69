/*
 * Holds app-wide settings: the package and project names, plus debug-log and feature switches for
 * push and location. init fills them once at startup from the Context, the bundled
 * system.properties asset and stored preferences. The getters refresh the names from a Context
 * whenever one can be found.
 */
package com.welmerex.gaea.client.os;

import android.content.Context;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.base.GmapApiMan;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.util.Utils;

import java.io.InputStream;
import java.util.Properties;

public class AppConstant {
	
	/**
	 * 应用包名
	 */
	public static String packageName = "com.welmerex.gaea.client";
	
	/**
	 * 应用名
	 */
	public static String projectName = "ExMobi";
	
	/**
	 * xpush日志
	 */
	public static boolean printPushLog = false; 
	
	/**
	 * xloc日志
	 */
	public static boolean printxLocLog = false;
	/**
	 * push
	 */
	public static boolean openPush = false; 
	
	/**
	 * lbs
	 */
	public static boolean openLbs = false;
	
	//初始化应用名
	public static void init(Context context) {
		packageName = context.getPackageName();
		projectName = context.getString(R.string.exmobi_projectname);
		Global.softVersion_ = Utils.getVersion(context);
		// If the asset cannot be read or a key is missing, the exception is swallowed and every
		// assignment after the failing one is skipped, so those fields keep their earlier values.
		try {
			Properties prop = new Properties();
			try (InputStream in = context.getAssets().open("data/sys/system.properties")) {
				prop.load(in);
			}
			// The pad flag is taken from the properties only when the SDK has not been
			// initialised; otherwise Global.isPAD keeps its current value.
			if( !GaeaMain.isSDKInit ){
				Global.isPAD = ( prop.get("key.emp.ispad").equals("true") ? true : false);
			}
			Global.padsize = Float.parseFloat( prop.get("key.pad.padsize").toString() );
			// Each preference falls back to the field's current value, so an unset key keeps the
			// default of false.
			printPushLog = (Boolean) ActivityUtil.getPreference(context, "exmobi_printxpushlog", Boolean.valueOf(printPushLog));
			printxLocLog = (Boolean) ActivityUtil.getPreference(context, "exmobi_printxloclog", Boolean.valueOf(printxLocLog));
			openPush = (Boolean) ActivityUtil.getPreference(context, "exmobi_openpush", Boolean.valueOf(openPush));
			openLbs = (Boolean) ActivityUtil.getPreference(context, "exmobi_openlbs", Boolean.valueOf(openLbs));
		} catch (Exception e1) {
			
		}
		
	}
	
	/**
	 * Tries the given Context first, then the SDK context, then the app context; with none
	 * available it returns the last cached name.
	 */
	public static String getProjectName(Context ctx) {
		if (ctx == null) {
			ctx = GaeaMain.getExmociSKDContext();
		}

		if (ctx == null) {
			ctx = GmapApiMan.getAppContext();
		}

		if (ctx == null) {
			return projectName;
		}
		projectName = ctx.getString(R.string.exmobi_projectname);
		return projectName;
	}
	
	public static String getProjectPackage(Context ctx) {
		packageName = ctx.getPackageName();
		return packageName;
	}
}
