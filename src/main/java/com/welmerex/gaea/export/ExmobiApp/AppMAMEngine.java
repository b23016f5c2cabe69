package com.welmerex.gaea.export.ExmobiApp;

import android.content.Context;

/**
 * Entry of the app management module, started by the Application.
 * The module itself is not part of this client: there is nothing to start.
 */
public class AppMAMEngine {

	public static void initMam(Context context) {
	}
}
