package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.View;

import java.util.HashMap;

/**
 * A request to the app's server (connection module 1): postParam_ names the "url" and the app's
 * details. The views send image requests (isGetImgReq_): the bytes go back to
 * ctrlView_.setImageBody.
 */
public class ConnentURLEvent extends EventObj {
	public String appid_;
	public int type_;
	public boolean isPreview_;
	public boolean isBackGroundReq_;
	public boolean isNewWindow_;
	public boolean isGetImgReq_;
	public HtmlPage htmlPage_;
	public int htmlPageUniqueIdentifier_;
	public View ctrlView_;
	public int srcModule_;
	public String mark = "";
	public HashMap<String, String> postParam_ = new HashMap<String, String>();

	public ConnentURLEvent(String appid, int type) {
		appid_ = appid;
		type_ = type;
	}
}
