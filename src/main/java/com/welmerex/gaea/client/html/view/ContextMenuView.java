package com.welmerex.gaea.client.html.view;

import com.welmerex.gaea.client.html.model.Element;

import java.util.ArrayList;

/**
 * A context menu: its items are options (read by setParent). A list row pops it up when the
 * menu's attribute 239 names the row; it shows nothing in the page itself.
 */
public class ContextMenuView extends MenuView {

	public ArrayList<Option> itemList = new ArrayList<Option>();
	/** The popup's title (attribute 357). */
	public String title;
	/** Whether the popup comes in animated (this menu's popup does not). */
	public boolean isanimator;

	public ContextMenuView(Element e) {
		super(e);
		title = getAttributes().getAttribute_Str(357, "");
	}

	@Override
	public void parseMenuData(Option option, Element element) {
		itemList.add(option);
	}

	/** Shows option again after it changed. */
	public void refreash(Option option) {
		if (itemList.contains(option)) {
			invalidate();
		}
	}

	public int getIndex(Option option) {
		return itemList.indexOf(option);
	}
}
