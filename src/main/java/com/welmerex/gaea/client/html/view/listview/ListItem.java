package com.welmerex.gaea.client.html.view.listview;

import com.welmerex.gaea.client.os.Rect_;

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
	/** The row's form field name ("" when it has none). */
	public String name = "";
	/** The row's size (from the adapter); x_, y_ where it was last painted. */
	public Rect_ rect = new Rect_();
	/** The row's top, relative to the list's top edge without scrolling. */
	public int abs_y;
	public boolean penDown;
	public boolean penUp;
}
