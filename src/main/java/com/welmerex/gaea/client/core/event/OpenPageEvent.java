package com.welmerex.gaea.client.core.event;

/**
 * Opens a page: from url_ (a file of the app's assets, a local file or an http(s) URL) or from
 * the markup xhtml_; in a new window or in the shown one. postData_ (URL-encoded fields) is posted
 * to an http(s) url_ (null: a get).
 */
public class OpenPageEvent extends EventObj {
	public String url_;
	public String xhtml_;
	public boolean isNewWindow_;
	public int pageType_;
	public int target_;
	public String postData_;
}
