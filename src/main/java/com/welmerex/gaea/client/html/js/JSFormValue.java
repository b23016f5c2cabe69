package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.FormView;
import com.welmerex.gaea.client.html.view.View;

/**
 * Script wrapper that JSDocumentValue.createNewValue makes for a form; it has JSCtrlValue's
 * members, and submit sends the form.
 */
public class JSFormValue extends JSCtrlValue {
	private static final long serialVersionUID = 1L;

	private FormView form_;

	@Override
	public void setView(View view) {
		super.setView(view);
		form_ = (FormView) view;
	}

	public void jsFunction_submit() {
		form_.submit();
	}
}
