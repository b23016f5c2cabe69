package com.welmerex.gaea.client.html.model;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;

import java.util.ArrayList;

/**
 * A page's markup as elements: loadXHtml parses the text and numbers every tag and attribute by
 * HtmlIds.
 */
public class HtmlDocument {

	private HtmlPage page_;
	private Element root_;
	public String title_ = "";
	/** The text of the page's script elements, in page order. */
	public ArrayList<String> scripts_ = new ArrayList<String>();

	public HtmlDocument(HtmlPage page) {
		page_ = page;
	}

	public HtmlPage getPage() {
		return page_;
	}

	public Element getRootElement() {
		return root_;
	}

	/** Parses the markup; returns false (and keeps no root) when it does not parse. */
	public boolean loadXHtml(String xhtml) {
		DomElement dom = DomParser.parseXmlText(xhtml);
		if (dom == null) {
			root_ = null;
			return false;
		}
		root_ = toElement(dom);
		return true;
	}

	private Element toElement(DomElement dom) {
		if (dom.isText()) {
			Element text = new Element(HtmlIds.TAG_TEXT, "#text");
			text.document_ = this;
			text.attributes_.setAttribute(HtmlIds.ATTR_VALUE, dom.text_.trim().replaceAll("\\s+", " "));
			return text;
		}
		if (dom.name_.equalsIgnoreCase("script")) {
			scripts_.add(dom.getText());
		}
		if (dom.name_.equalsIgnoreCase("title")) {
			title_ = dom.getText();
		}
		Element el = new Element(HtmlIds.getTagId(dom.name_), dom.name_.toLowerCase());
		el.document_ = this;
		for (String name : dom.attributes_.keySet()) {
			int id = HtmlIds.getAttrId(name);
			if (id != -1) {
				el.attributes_.setAttribute(id, dom.attributes_.get(name));
			}
		}
		for (DomElement child : dom.children_) {
			el.addElement(toElement(child));
		}
		return el;
	}
}
