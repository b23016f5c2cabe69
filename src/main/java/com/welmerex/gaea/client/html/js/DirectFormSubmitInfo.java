package com.welmerex.gaea.client.html.js;

/** One entry of a direct form submit: a field (type 0) or a file (type 1, value a local path). */
public class DirectFormSubmitInfo {
	public int type_;
	public String name_;
	public String value_;
}
