package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.TabbarView;

import org.mozilla.javascript.ScriptableObject;

/**
 * One tab of a tab bar for scripts (JSTabbarValue's lookups): its position, its cell and its bar.
 */
public class JSTabbarCellValue extends ScriptableObject {
	private static final long serialVersionUID = 1L;

	public int index_;
	public TabbarView.TabCell cell_;
	public TabbarView tabbarView_;

	@Override
	public String getClassName() {
		return "JSTabbarCellValue";
	}
}
