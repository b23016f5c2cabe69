package com.welmerex.gaea.client.html.view;

import android.content.Context;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlDocument;

/**
 * A page's body: the scrolling area under the page's top parts.
 */
public class BodyView extends ScrollView {

	public BodyView(Element e) {
		super(e);
	}

	/** Replaces the body's content with the markup xhtml (the inside of a body element). */
	public void setInnerHtml(String xhtml, Context context) {
		HtmlPage page = getPage();
		HtmlDocument doc = new HtmlDocument(page);
		if (!doc.loadXHtml("<body>" + xhtml + "</body>")) {
			return;
		}
		for (View child : childViews_) {
			child.dispose();
		}
		childViews_.clear();
		childLocations_.clear();
		childSizes_.clear();
		pElement_ = doc.getRootElement();
		set = pElement_.getAttributes();
		scrollPos_ = 0;
		View parent = pParentView_;
		setParent(parent, context);
		EventObj.PreferenceChangedEvent ev = new EventObj.PreferenceChangedEvent();
		ev.changHeight = true;
		preferenceChanged(ev);
	}
}
