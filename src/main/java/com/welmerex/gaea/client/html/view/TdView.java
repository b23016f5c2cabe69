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
}
