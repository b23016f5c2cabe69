package com.welmerex.gaea.client.html.js;

import org.mozilla.javascript.ScriptableObject;

/**
 * One email entry of a contact (JSVcardValue.emails).
 */
public class JSVcardEmailInfoValue extends ScriptableObject {
	private static final long serialVersionUID = 1L;

	@Override
	public String getClassName() {
		return "VcardEmailInfo";
	}
}
