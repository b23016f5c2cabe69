package com.welmerex.gaea.client.html.model;

/**
 * The style of a table cell that has no view (yet).
 */
public class TableCell {
	public String backgroundColor_ = "";
	public String backgroundImage_ = "";
	public String width_ = "";
	public String height_ = "";
}
