package com.welmerex.gaea.client.html.view;

import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlIds;
import com.welmerex.gaea.client.view.SkinManager;

/**
 * A list row (listitem type "oneline"): a LineItemView of that type.
 */
public class OneItemView extends LineItemView {

	public OneItemView(Element e) {
		super(e);
		tpye_ = LINEITEM_TYPE_ONEITEM;
		loadSkinStyle();
	}

	/** Takes the row look from the skin of its control (its tag) and class. */
	@Override
	public void loadSkinStyle() {
		SkinManager sm = SkinManager.getInstance();
		loadSkinStyle(sm.getControlSkinInfo(sm.getTagid(this), getAppId(), getAttributes().getAttribute_Str(HtmlIds.ATTR_CLASS, "")));
	}
}
