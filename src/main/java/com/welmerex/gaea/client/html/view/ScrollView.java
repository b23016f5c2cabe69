package com.welmerex.gaea.client.html.view;

import com.welmerex.gaea.client.html.model.Element;

/**
 * A block that takes the height offered to it and scrolls its content when that is taller.
 */
public class ScrollView extends BlockView {

	public ScrollView(Element e) {
		super(e);
	}

	@Override
	protected int ownHeight(int parentHeight) {
		return parentHeight > 0 ? parentHeight : contentSize_.height_;
	}
}
