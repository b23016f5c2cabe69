// Stands in for com.welmerex.speedtong.im.ui.manager.CCPAppManager of the "speedtong" IM SDK module
// (it can't be had here).
package com.welmerex.speedtong.im.ui.manager;

import android.content.Context;

/**
 * The IM SDK's hold on the application: the Application hands it its context and project name at
 * start; the stand-in needs neither.
 */
public class CCPAppManager {
	public static void setContext(Context context) {
	}

	public static void setProjectName(String projectName) {
	}
}
