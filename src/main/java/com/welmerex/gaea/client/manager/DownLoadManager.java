package com.welmerex.gaea.client.manager;

import java.util.HashMap;

/**
 * The downloads stopped part-way, by address, so that one can go on from where it stopped.
 */
public class DownLoadManager {

	/** A download kept in the normal download cache. */
	public static final int DOWNLOADCACHETYPE_NORMAL = 0;

	private static DownLoadManager instance_ = null;

	private final HashMap<String, DownLoadDataInfo> data_ = new HashMap<String, DownLoadDataInfo>();

	/** The manager; the argument (a Context, may be null) is not needed. */
	public static synchronized DownLoadManager getInstance(Object context) {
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
