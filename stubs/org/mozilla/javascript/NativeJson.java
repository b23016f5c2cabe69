/*
 * Stand-in for org.mozilla.javascript.NativeJson, a class of the modified Rhino the runtime was
 * written against: a script object made from JSON text. Stock Rhino's own JSON parser reads the
 * text; the members of the parsed object (or the elements and length of a parsed array) become this
 * object's own properties. The script host gives it its prototype and scope on the way out.
 */
package org.mozilla.javascript;

import org.mozilla.javascript.json.JsonParser;

public class NativeJson extends NativeObject {
	private static final long serialVersionUID = 1L;

	private static Scriptable parseScope_;

	public NativeJson(String json) {
		this(json, false);
	}

	/**
	 * What the flag meant in the modified Rhino is not seen in the code that uses it; the text is
	 * parsed the same way either way.
	 */
	public NativeJson(String json, boolean flag) {
		Context cx = Context.enter();
		try {
			Object v = new JsonParser(cx, scope(cx)).parseValue(json);
			if (v instanceof ScriptableObject) {
				ScriptableObject o = (ScriptableObject) v;
				for (Object id : o.getIds()) {
					if (id instanceof Integer) {
						put((Integer) id, this, o.get((Integer) id, o));
					} else {
						put((String) id, this, o.get((String) id, o));
					}
				}
				if (o instanceof NativeArray) {
					put("length", this, ((NativeArray) o).getLength());
				}
			}
		} catch (JsonParser.ParseException e) {
			throw Context.reportRuntimeError("NativeJson: " + e.getMessage());
		} finally {
			Context.exit();
		}
	}

	private static synchronized Scriptable scope(Context cx) {
		if (parseScope_ == null) {
			parseScope_ = cx.initSafeStandardObjects(null, true);
		}
		return parseScope_;
	}
}
