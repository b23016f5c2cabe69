package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.SelectView;
import com.welmerex.gaea.client.html.view.View;

/**
 * Script wrapper of a select: add(option) puts an Option made by script into it.
 */
public class JSSelectValue extends JSCtrlValue {
	private static final long serialVersionUID = 1L;

	private SelectView select_;

	@Override
	public void setView(View view) {
		super.setView(view);
		select_ = (SelectView) view;
	}

	/** Adds the option at the end; it belongs to this select from then on. */
	public void jsFunction_add(Object[] args) {
		if (args.length == 0 || !(args[0] instanceof JSOptionValue)) {
			return;
		}
		JSOptionValue option = (JSOptionValue) args[0];
		select_.optionsList.add(option.getView());
		option.setSelectView(select_);
		select_.refreshUI();
	}
}
