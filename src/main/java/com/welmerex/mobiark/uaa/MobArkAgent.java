/*
 * Turns on hardware acceleration for an activity's window; the mask equals the flag, so no other
 * window flag changes.
 */
package com.welmerex.mobiark.uaa;

import android.app.Activity;
import android.view.WindowManager;

public class MobArkAgent {

	public static void setHardwareAccelerated(Activity activity) {
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
	}
}
