package com.welmerex.gaea.client.manager;

import android.content.Context;

import com.welmerex.gaea.client.html.view.View;

/**
 * The downloads of the app. pInputTextView_ is the field of the save-as page that holds the name
 * a download is saved under (null while no save-as page is open).
 */
public class DownLoadManager {

	private static DownLoadManager instance_ = null;

	public View pInputTextView_;

	private DownLoadManager() {
	}

	public static synchronized DownLoadManager getInstance(Context context) {
		if (instance_ == null) {
			instance_ = new DownLoadManager();
		}
		return instance_;
	}
}
