package com.welmerex.gaea.export.umeng.mtj;

import android.content.Context;

/**
 * Entry of the usage statistics module, started by the Application.
 * The module itself is not part of this client: there is nothing to start.
 */
public class ExmobiSdkUmengMtjEngine {

	public static void init(Context context) {
	}
}
