package com.welmerex.gaea.client.html.js;

import org.mozilla.javascript.ScriptableObject;

/**
 * One phone entry of a contact (JSVcardValue.phones).
 */
public class JSVcardPhoneInfoValue extends ScriptableObject {
	private static final long serialVersionUID = 1L;

	@Override
	public String getClassName() {
		return "VcardPhoneInfo";
	}
}
