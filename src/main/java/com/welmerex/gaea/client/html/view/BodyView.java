package com.welmerex.gaea.client.html.view;

import com.welmerex.gaea.client.html.model.Element;

/**
 * A page's body: the scrolling area under the page's top parts.
 */
public class BodyView extends ScrollView {

	public BodyView(Element e) {
		super(e);
	}
}
