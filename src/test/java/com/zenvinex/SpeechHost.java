package com.zenvinex;

import android.content.Context;
import android.graphics.drawable.Drawable;

import org.mozilla.javascript.Scriptable;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * The platform's part for a native component, as a page hosts one: it loads the component of a tag
 * through com.zenvinex.<tag>.ComponentFactory, gives it a stub.ComponentContext whose peer runs
 * the scripts the component sends in the page's Rhino scope, and drives it by name in the order
 * _sys_initComponent, setProjectName, init, set (each attribute), getView, then call and release.
 * Example: new SpeechHost(activity, "SpeechVoiceComponent", "function f(t) { heard = t; }",
 * "onresult", "f").call("startVoice", null).
 */
public class SpeechHost {
	private final Object component_;
	private final Scriptable scope_;

	public SpeechHost(Context activity, String tag, String pageScript, String... attributes) throws Exception {
		org.mozilla.javascript.Context cx = enter();
		try {
			scope_ = cx.initStandardObjects();
			cx.evaluateString(scope_, pageScript, "page", 1, null);
		} finally {
			org.mozilla.javascript.Context.exit();
		}
		Object factory = Class.forName("com.zenvinex." + tag + ".ComponentFactory").getConstructor().newInstance();
		component_ = factory.getClass().getMethod("createComponent", String.class).invoke(factory, tag);
		Object context = Class.forName("com.zenvinex." + tag + ".stub.ComponentContext")
				.getConstructor(Object.class, String.class, Context.class).newInstance(new Peer(), "speechdemo", activity);
		invoke("_sys_initComponent", context);
		invoke("setProjectName", "ExMobi");
		invoke("init");
		for (int i = 0; i + 1 < attributes.length; i += 2) {
			invoke("set", attributes[i], attributes[i + 1]);
		}
		invoke("getView");
	}

	public Object call(String function, String param1) throws Exception {
		return invoke("call", function, param1, null, null, null, null, null, null);
	}

	public void release() throws Exception {
		invoke("release");
	}

	/** The value of a script expression in the page's scope, as a string. */
	public String eval(String script) {
		org.mozilla.javascript.Context cx = enter();
		try {
			return org.mozilla.javascript.Context.toString(cx.evaluateString(scope_, script, "host", 1, null));
		} finally {
			org.mozilla.javascript.Context.exit();
		}
	}

	private Object invoke(String name, Object... args) throws Exception {
		for (Method m : component_.getClass().getMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				return m.invoke(component_, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	private static org.mozilla.javascript.Context enter() {
		org.mozilla.javascript.Context cx = org.mozilla.javascript.Context.enter();
		cx.setOptimizationLevel(-1);
		return cx;
	}

	/** The helper_* methods a component reaches by reflection. */
	public class Peer {
		private final HashMap<String, String> cache_ = new HashMap<String, String>();
		private String value_;
		private Integer requestCode_;

		public boolean helper_callJsScript(String script) {
			eval(script);
			return true;
		}

		public Drawable helper_getImage(String filename) {
			return Drawable.createFromPath(filename);
		}

		public String helper_getRealpathOfUri(String uri) {
			return android.net.Uri.parse(uri).getPath();
		}

		public void helper_setCacheItem(String key, String value) {
			cache_.put(key, value);
		}

		public String helper_getCacheItem(String key) {
			return cache_.get(key);
		}

		public void helper_removeCacheItem(String key) {
			cache_.remove(key);
		}

		public void helper_setValue(String value) {
			value_ = value;
		}

		public String helper_getValue() {
			return value_;
		}

		public void helper_setRequestCode(Integer requestCode) {
			requestCode_ = requestCode;
		}
	}
}
