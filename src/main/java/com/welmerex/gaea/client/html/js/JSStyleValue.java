package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.view.View;

import org.mozilla.javascript.ScriptableObject;

/**
 * A control's style for scripts (JSCtrlValue.jsGet_style): its CSS display, kept in the view's
 * CSS table, so that "none" hides the view and the page lays out again.
 */
public class JSStyleValue extends ScriptableObject {
	private static final long serialVersionUID = 1L;

	private final View view_;

	public JSStyleValue(View view) {
		view_ = view;
	}

	public void jsSet_display(String display) {
		view_.cssTable_.getCSSTab().put("display", display);
		EventObj.PreferenceChangedEvent evt = new EventObj.PreferenceChangedEvent();
		evt.changWidth = true;
		evt.changHeight = true;
		view_.preferenceChanged(evt);
	}

	@Override
	public String getClassName() {
		return "Style";
	}
}
