package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.util.Log;

import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.RhinoException;

/**
 * Runs a page's scripts in its window (JSWindowValue). A script that fails is logged; it stops
 * neither the page nor the other scripts.
 */
public class JScript {

	private final JSWindowValue window_;

	public JScript(HtmlPage page) {
		window_ = new JSWindowValue(page);
	}

	public JSWindowValue getWindow() {
		return window_;
	}

	/** Runs script text (the page's scripts, a script: link, an onclick); its value, or null. */
	public Object runScript(final String source, final String name) {
		try {
			return ContextFactory.getGlobal().call(cx -> {
				cx.setOptimizationLevel(-1);
				return cx.evaluateString(window_, source, name, 1, null);
			});
		} catch (RhinoException e) {
			Log.e("JScript.runScript() " + name + ": " + e.getMessage());
			return null;
		}
	}

	/** Calls a script function with args; its value, or null when it fails. */
	public Object callJSFunction(Function f, Object[] args) {
		try {
			return JSUtil.call(f, args);
		} catch (RhinoException e) {
			Log.e("JScript.callJSFunction(): " + e.getMessage());
			return null;
		}
	}
}
