package com.welmerex.gaea.client.html.view;

import com.welmerex.gaea.client.html.model.Element;

import java.util.ArrayList;

/**
 * An extended select: a list of options of which one is selected.
 */
public class ESelectView extends View {

	public ArrayList<Option> optionsList = new ArrayList<Option>();

	public ESelectView(Element e) {
		super(e);
	}

	public int getIndex(Option option) {
		return optionsList.indexOf(option);
	}

	public int getLength() {
		return optionsList.size();
	}

	public void setSelectedIndex(int index) {
		if (index >= 0 && index < optionsList.size()) {
			invalidate();
		}
	}

	public void refreshUI() {
		invalidate();
	}
}
