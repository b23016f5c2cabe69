package com.welmerex.gaea.client.html.view;

import com.welmerex.gaea.client.html.model.Element;

/**
 * The handwriting control, host of the pen-size panel (PaintSliderView.setWritingView). Only its
 * type is used so far.
 */
public class HandWritingView extends View {

	public HandWritingView(Element e) {
		super(e);
	}
}
