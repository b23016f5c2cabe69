package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.model.TableCell;
import com.welmerex.gaea.client.html.view.TdView;
import com.welmerex.gaea.client.html.view.View;

/**
 * Script wrapper of a table cell: its style is a JSTableStyleValue on its view, or on its model
 * while it has no view.
 */
public class JSTableCellValue extends JSCtrlValue {
	private static final long serialVersionUID = 1L;

	public TdView tdView;
	public TableCell tableCell = new TableCell();

	@Override
	public void setView(View view) {
		super.setView(view);
		tdView = (TdView) view;
	}

	@Override
	public Object jsGet_style() {
		JSTableStyleValue style = new JSTableStyleValue();
		style.cell_ = this;
		return style;
	}
}
