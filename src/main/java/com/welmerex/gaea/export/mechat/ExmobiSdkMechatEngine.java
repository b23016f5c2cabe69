package com.welmerex.gaea.export.mechat;

import android.content.Context;

/**
 * Entry of the customer-service chat module, started by the Application.
 * The module itself is not part of this client: there is nothing to start.
 */
public class ExmobiSdkMechatEngine {

	public static void init(Context context) {
	}
}
