package com.welmerex.gaea.client.html.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A waiting dialog with a message (the script ProgressBar).
 */
public class ProgressBarView extends ProgressDialog {

	public ProgressBarView(Context context) {
		super(context);
	}

	/** Shows the dialog; cancelable says whether the back key closes it. */
	public void show(boolean cancelable) {
		setCancelable(cancelable);
		show();
	}
}
