package com.welmerex.gaea.client.manager;

import android.content.Context;

import com.welmerex.gaea.client.html.view.View;

import java.util.HashMap;

/**
 * The downloads of the app. pInputTextView_ is the field of the save-as page that holds the name
 * a download is saved under (null while no save-as page is open). Downloads stopped part-way are
 * kept by address, so that one can go on from where it stopped.
 */
public class DownLoadManager {

	/** A download kept in the normal download cache. */
	public static final int DOWNLOADCACHETYPE_NORMAL = 0;

	private static DownLoadManager instance_ = null;

	public View pInputTextView_;

	private final HashMap<String, DownLoadDataInfo> data_ = new HashMap<String, DownLoadDataInfo>();

	private DownLoadManager() {
	}

	public static synchronized DownLoadManager getInstance(Context context) {
		if (instance_ == null) {
			instance_ = new DownLoadManager();
		}
		return instance_;
	}

	/** The part of the download of url on disk, or null. */
	public synchronized DownLoadDataInfo getCacheFile(String url, int type) {
		return data_.get(url);
	}

	/** Records that size bytes of the download of url are on disk. */
	public synchronized void saveData(String url, int size) {
		DownLoadDataInfo info = new DownLoadDataInfo();
		info.downloadedSize_ = size;
		data_.put(url, info);
	}

	public synchronized void deleteData(String url) {
		data_.remove(url);
	}
}
