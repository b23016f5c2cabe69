package com.welmerex.gaea.client.html.view;

import com.welmerex.gaea.client.html.model.Element;

/**
 * A block of the page (div element).
 */
public class DivView extends BlockView {

	public DivView(Element e) {
		super(e);
	}
}
