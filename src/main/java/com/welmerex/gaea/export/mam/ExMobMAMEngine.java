package com.welmerex.gaea.export.mam;

import android.content.Context;

/**
 * Entry of the mobile app management module, started by the Application.
 * The module itself is not part of this client: there is nothing to start.
 */
public class ExMobMAMEngine {

	public static void initMam(Context context) {
	}

	public static void setMosAdress(String mosUrl, Context context) {
	}
}
