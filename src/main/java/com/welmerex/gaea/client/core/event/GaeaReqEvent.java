package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.View;

import java.util.HashMap;

/**
 * A download request (connection module 3): hashMap_ names the "url"; the bytes go back to
 * ctrlView_.setImageBody, which saves them (at dstPath as downloadFilename_).
 */
public class GaeaReqEvent extends EventObj {
	public String appid_;
	public int type_;
	public HashMap<String, String> hashMap_ = new HashMap<String, String>();
	public String downloadFilename_;
	public View ctrlView_;
	public EventObj.ShowViewState showNCViewType_;
	public boolean isShowProgress_;
	public boolean isBlock;
	public int downLoadType_;
	public HtmlPage page_;
	public String dstPath;
	public int srcModule_;

	public GaeaReqEvent(String appid, int type) {
		appid_ = appid;
		type_ = type;
	}
}
