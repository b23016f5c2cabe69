package com.welmerex.gaea.client.os.xml;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * One node of a parsed XML text: an element with its attributes and children, or a text node
 * (name_ null, text in text_).
 */
public class DomElement {

	public String name_;
	public String text_;
	public LinkedHashMap<String, String> attributes_ = new LinkedHashMap<String, String>();
	public ArrayList<DomElement> children_ = new ArrayList<DomElement>();
	public DomElement parent_;

	public DomElement(String name) {
		name_ = name;
	}

	public boolean isText() {
		return name_ == null;
	}

	public void addChild(DomElement child) {
		child.parent_ = this;
		children_.add(child);
	}

	/** The first child element with this name (case-insensitive), or null. */
	public DomElement selectChildNode(String name) {
		for (DomElement child : children_) {
			if (!child.isText() && child.name_.equalsIgnoreCase(name)) {
				return child;
			}
		}
		return null;
	}

	/** The text of a text node, or the joined text of an element's children, trimmed. */
	public String getText() {
		if (isText()) {
			return text_;
		}
		StringBuilder sb = new StringBuilder();
		for (DomElement child : children_) {
			sb.append(child.getText());
		}
		return sb.toString().trim();
	}

	public String getAttribute(String name) {
		return attributes_.get(name);
	}
}
