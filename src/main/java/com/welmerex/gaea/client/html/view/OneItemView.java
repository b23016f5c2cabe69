package com.welmerex.gaea.client.html.view;

import com.welmerex.gaea.client.html.model.Element;

/**
 * A list row (listitem type "oneline"): a LineItemView of that type.
 */
public class OneItemView extends LineItemView {

	public OneItemView(Element e) {
		super(e);
		tpye_ = LINEITEM_TYPE_ONEITEM;
	}
}
