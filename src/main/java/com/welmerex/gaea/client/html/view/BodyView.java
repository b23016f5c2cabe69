package com.welmerex.gaea.client.html.view;

import com.welmerex.gaea.client.html.model.Element;

/**
 * A page's body: the scrolling area under the page's top parts.
 */
public class BodyView extends ScrollView {

	public BodyView(Element e) {
		super(e);
	}

	/** A script pulls the body's top (or bottom) pull-to-refresh strip: it refreshes. */
	public void handleJsDrag(boolean isTop) {
		DragRefresh s = getDragRefresh(isTop);
		if (s != null) {
			startRefresh(s);
		}
	}
}
