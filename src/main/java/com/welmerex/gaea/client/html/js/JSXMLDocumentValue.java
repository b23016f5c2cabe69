package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.os.xml.DomElement;

import org.mozilla.javascript.ScriptableObject;

/** A parsed XML answer (the document node of DomParser) as a script object of the window. */
public class JSXMLDocumentValue extends ScriptableObject {
	private static final long serialVersionUID = 1L;

	private final JSWindowValue glob_;
	private final DomElement document_;

	public JSXMLDocumentValue(JSWindowValue glob, DomElement document) {
		glob_ = glob;
		document_ = document;
	}

	@Override
	public String getClassName() {
		return "XMLDocument";
	}
}
