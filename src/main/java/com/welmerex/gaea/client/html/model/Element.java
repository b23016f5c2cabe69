package com.welmerex.gaea.client.html.model;

import java.util.ArrayList;

/**
 * One element of a page: its tag id (see HtmlIds), its attributes by id and its child elements.
 * Text in the markup becomes a child element with tag id 45 whose text is attribute 201.
 */
public class Element {

	private int tagId_;
	public String tagName_;
	public AttributeSet attributes_ = new AttributeSet();
	public Element pParentElement;
	/** The document this element belongs to; the views find their page through it. */
	public HtmlDocument document_;
	private ArrayList<Element> children_ = new ArrayList<Element>();

	public Element(int tagId, String tagName) {
		tagId_ = tagId;
		tagName_ = tagName;
	}

	public int getTagId() {
		return tagId_;
	}

	public void setTagId(int tagId) {
		tagId_ = tagId;
	}

	public String getTagName() {
		return tagName_;
	}

	public AttributeSet getAttributes() {
		return attributes_;
	}

	public int getElementCount() {
		return children_.size();
	}

	/** The child at index, or null when there is none. */
	public Element getElement(int index) {
		if (index < 0 || index >= children_.size()) {
			return null;
		}
		return children_.get(index);
	}

	public void addElement(Element child) {
		child.pParentElement = this;
		child.document_ = document_;
		children_.add(child);
	}
}
