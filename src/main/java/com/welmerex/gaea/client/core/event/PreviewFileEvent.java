package com.welmerex.gaea.client.core.event;

/**
 * Asks for the preview of a file: for a folder ("dir", or "up" for the folder above) the listing
 * of path_ from the preview address url_; for a file (zipFileType_ anything else) the file at
 * url_. pageNum_ is the page of the preview, isNeedOpenNewPage_ whether it opens in a new window.
 */
public class PreviewFileEvent extends EventObj {
	public String zipFileType_;
	public String url_;
	public String path_;
	public String appid_;
	public String type_;
	public String pageNum_;
	public String charset_ = "utf-8";
	public int htmlPageUniqueIdentifier_;
	public boolean isNeedOpenNewPage_;
}
