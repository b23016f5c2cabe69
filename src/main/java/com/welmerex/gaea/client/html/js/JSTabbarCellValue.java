package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.TabbarView;

import org.mozilla.javascript.ScriptableObject;

/**
 * One tab of a tab bar for scripts (JSTabbarValue's lookups): its position, its cell and its bar;
 * scripts read its id, caption and index.
 */
public class JSTabbarCellValue extends ScriptableObject {
	private static final long serialVersionUID = 1L;

	public int index_;
	public TabbarView.TabCell cell_;
	public TabbarView tabbarView_;

	public String jsGet_id() {
		return cell_.id_;
	}

	public String jsGet_caption() {
		return cell_.caption_;
	}

	public int jsGet_index() {
		return index_;
	}

	@Override
	public String getClassName() {
		return "JSTabbarCellValue";
	}
}
