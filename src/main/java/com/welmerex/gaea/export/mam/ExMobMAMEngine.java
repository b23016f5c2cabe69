package com.welmerex.gaea.export.mam;

import android.content.Context;

/**
 * Entry of the mobile app management module, started by the Application.
 * The module itself is not part of this client: there is nothing to start.
 */
public class ExMobMAMEngine {

	/** The address of the multimedia (MOS) server, as the IM settings give it. */
	private static String mosAdress_;

	public static void initMam(Context context) {
	}

	public static void setMosAdress(String mosUrl, Context context) {
		mosAdress_ = mosUrl;
	}
}
