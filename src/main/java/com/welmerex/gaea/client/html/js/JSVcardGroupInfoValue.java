/*
 * Holds a contact group's id, name and system flag; JSUtil's binder turns each jsGet_/jsSet_ pair
 * into a read-write script property.
 */
package com.welmerex.gaea.client.html.js;

import org.mozilla.javascript.ScriptableObject;

/**
 * The group of a contact (JSVcardValue.groupInfo).
 */
public class JSVcardGroupInfoValue extends ScriptableObject {
	private static final long serialVersionUID = 1L;

	private String id_ = "";
	private String name_ = "";
	private boolean isSystem_;

	public String jsGet_id() {
		return id_;
	}

	public void jsSet_id(String id) {
		id_ = id;
	}

	public String jsGet_name() {
		return name_;
	}

	public void jsSet_name(String name) {
		name_ = name;
	}

	public boolean jsGet_isSystem() {
		return isSystem_;
	}

	public void jsSet_isSystem(boolean isSystem) {
		isSystem_ = isSystem;
	}

	@Override
	public String getClassName() {
		// Same name as JSWindowValue's constructor entry, so scripts build it with new
		// VcardGroupInfo().
		return "VcardGroupInfo";
	}
}
