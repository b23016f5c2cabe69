package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.View;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * Base of the script wrappers of a page's controls: the view (setView), the page (setValue), the
 * window the wrapper lives in (glob_, set when it goes out to a script if nobody set it before),
 * and the control's style object.
 */
public class JSCtrlValue extends ScriptableObject {
	private static final long serialVersionUID = 1L;

	public JSWindowValue glob_;
	/** The page of the control. */
	protected HtmlPage window_;
	protected JSStyleValue style;

	public JSCtrlValue() {
	}

	public void setView(View view) {
		style = new JSStyleValue(view);
	}

	public void setValue(HtmlPage page) {
		window_ = page;
	}

	public Object jsGet_style() {
		return style;
	}

	@Override
	public void setParentScope(Scriptable parent) {
		super.setParentScope(parent);
		if (glob_ == null && parent instanceof JSWindowValue) {
			glob_ = (JSWindowValue) parent;
		}
	}

	@Override
	public String getClassName() {
		return getClass().getSimpleName();
	}
}
