/*
 * Exposes one list row to scripts, reading and writing the fields of the ListItem given by
 * setItem. item is null until setItem runs, so every property access before that throws a
 * NullPointerException. The window and params passed to the two-argument constructor are ignored.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.listview.ListItem;

import org.mozilla.javascript.ScriptableObject;

/**
 * 列表项对应的js对象 <br>
 * 用于获取和设置列表项的选中状态及value
 */
public class JSItemValue extends ScriptableObject {
	private static final long serialVersionUID = 9158604322406301029L;
	private ListItem item = null;

	public JSItemValue() {
	}

	public JSItemValue(JSWindowValue glob, Object[] params) {
	}

	public String getClassName() {
		return "JSItemValue";
	}

	public void setItem(ListItem item) {
		this.item = item;
	}

	public String jsGet_objName() {
		return "item";
	}

	/**
	 * 获取当前列表项的href
	 * 
	 * @return String
	 */
	public String jsGet_href() {
		return item.href_;
	}

	/**
	 * 获取当前列表项的id
	 * 
	 * @return String
	 */
	public String jsGet_id() {
		return item.id;
	}

	/**
	 * 获取当前列表项的选中状态
	 * 
	 * @return Boolean
	 */
	public boolean jsGet_checked() {
		return item.checked;
	}

	/**
	 * 设置当前列表项的选中状态
	 * 
	 * @param value
	 */
	public void jsSet_checked(boolean value) {
		item.checked = value;
	}
		
	/**
	 * 获取当前列表项的value
	 * 
	 * @return String
	 */
	public String jsGet_value() {
		return item.value;
	}

	/**
	 * 设置当前列表项的value
	 * 
	 * @param value
	 */
	public void jsSet_value(String value) {
		// A new value is written to both value and setValue, so the two are equal after a script
		// assignment.
		item.value = value;
		item.setValue = value;
	}
}
