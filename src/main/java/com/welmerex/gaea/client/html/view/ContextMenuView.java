package com.welmerex.gaea.client.html.view;

import com.welmerex.gaea.client.html.model.Element;

import java.util.ArrayList;

/**
 * A context menu: its items are options.
 */
public class ContextMenuView extends View {

	public ArrayList<Option> itemList = new ArrayList<Option>();

	public ContextMenuView(Element e) {
		super(e);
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
