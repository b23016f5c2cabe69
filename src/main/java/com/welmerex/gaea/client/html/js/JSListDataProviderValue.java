package com.welmerex.gaea.client.html.js;

import org.mozilla.javascript.ScriptableObject;

/**
 * The data provider JSDocumentValue.createNewValue pairs with a list view's wrapper.
 */
public class JSListDataProviderValue extends ScriptableObject {
	private static final long serialVersionUID = 1L;

	@Override
	public String getClassName() {
		return "JSListDataProviderValue";
	}
}
