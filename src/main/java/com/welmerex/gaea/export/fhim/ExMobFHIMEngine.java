package com.welmerex.gaea.export.fhim;

import android.content.Context;

/**
 * Entry of the converged communication module, started by the Application with the project name.
 * The module itself is not part of this client: there is nothing to start.
 */
public class ExMobFHIMEngine {

	public static void init(Context context, String projectName) {
	}
}
