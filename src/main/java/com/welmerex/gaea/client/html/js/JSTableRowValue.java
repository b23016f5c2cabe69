package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.model.TableRow;
import com.welmerex.gaea.client.html.view.TrView;
import com.welmerex.gaea.client.html.view.View;

/**
 * Script wrapper of a table row: its style is a JSTableStyleValue on its view, or on its model
 * while it has no view.
 */
public class JSTableRowValue extends JSCtrlValue {
	private static final long serialVersionUID = 1L;

	public TrView trView;
	public TableRow tableRow = new TableRow();

	@Override
	public void setView(View view) {
		super.setView(view);
		trView = (TrView) view;
	}

	@Override
	public Object jsGet_style() {
		JSTableStyleValue style = new JSTableStyleValue();
		style.row_ = this;
		return style;
	}
}
