package com.welmerex.gaea.client.html.model;

/**
 * The style of a table row that has no view (yet).
 */
public class TableRow {
	public String backgroundColor_ = "";
	public String backgroundImage_ = "";
	public String display_ = "";
}
