/*
 * A launcher screen that starts GaeaMain and closes itself at once.
 */
package com.welmerex.gaea.client.html.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welmerex.gaea.client.base.GaeaMain;

/**
 * The launcher: opens the main screen and closes.
 */
public class WelcomActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, GaeaMain.class));
		// Finishing takes this screen off the back stack, so Back from the main screen does not
		// return here.
		finish();
	}
}
