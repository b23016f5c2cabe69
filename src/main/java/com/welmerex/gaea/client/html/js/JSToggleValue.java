package com.welmerex.gaea.client.html.js;

/**
 * Script wrapper that JSDocumentValue.createNewValue makes for its control; it has JSCtrlValue's
 * members.
 */
public class JSToggleValue extends JSCtrlValue {
	private static final long serialVersionUID = 1L;
}
