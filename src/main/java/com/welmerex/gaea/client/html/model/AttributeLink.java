package com.welmerex.gaea.client.html.model;

/**
 * A link to open: its URL, the target (how it opens: 0 the current page, 1 a new page over the
 * current one) and the app it belongs to; a form's fields go as postData_ (null: none).
 */
public class AttributeLink {

	public String url_;
	public short target_;
	public String appID_;
	public String directcharset_;
	public String name_;
	public String urltype_;
	public String postData_;

	public AttributeLink(String url, short target, String appid) {
		url_ = url;
		target_ = target;
		appID_ = appid;
	}
}
