package com.welmerex.gaea.client.html.view;

import com.welmerex.gaea.client.html.model.Element;

/**
 * A list row (listitem type "twoline"): a LineItemView of that type.
 */
public class TwoLineItemView extends LineItemView {

	public TwoLineItemView(Element e) {
		super(e);
		tpye_ = LINEITEM_TYPE_TWOITEM;
	}
}
