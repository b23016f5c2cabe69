package com.welmerex.gaea.client.html.view;

import com.welmerex.gaea.client.html.model.Element;

/**
 * A table cell: a block of the table laid out by its CSS.
 */
public class TdView extends BlockView {

	public TdView(Element e) {
		super(e);
		showBgImage_ = true;
	}

	/** Whether the view is laid out with its current CSS; false makes it lay out again. */
	public void setInitial(boolean initial) {
		isInitial_ = initial;
	}
}
