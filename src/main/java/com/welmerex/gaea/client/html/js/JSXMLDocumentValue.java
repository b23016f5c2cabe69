package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.os.xml.DomElement;

import org.mozilla.javascript.ScriptableObject;

/** A parsed XML answer (the document node of DomParser) as a script object; it offers scripts no members. */
public class JSXMLDocumentValue extends ScriptableObject {
	private static final long serialVersionUID = 1L;

	public JSXMLDocumentValue(JSWindowValue glob, DomElement document) {
	}

	@Override
	public String getClassName() {
		return "XMLDocument";
	}
}
