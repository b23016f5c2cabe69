package com.welmerex.gaea.client.html.view.listview;

/**
 * One row of a ListView.
 */
public class ListItem {
	public String href_;
	public String id;
	public boolean checked;
	public String value;
	/** The value set on the row after it was loaded. */
	public String setValue;
}
