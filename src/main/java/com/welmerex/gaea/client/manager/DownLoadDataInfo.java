package com.welmerex.gaea.client.manager;

/**
 * A download that was stopped part-way: how many bytes of it are on disk.
 */
public class DownLoadDataInfo {
	public int downloadedSize_;
}
