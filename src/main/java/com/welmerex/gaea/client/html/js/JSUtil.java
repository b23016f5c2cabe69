package com.welmerex.gaea.client.html.js;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeJSON;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.TopLevel;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.Wrapper;

/**
 * The script host's helpers: reading the arguments of a jsFunction_ call, the calls the runtime's
 * first Rhino had in one form (jsonToString, Function.call(Object[]), a NativeArray from a list),
 * and the one binder that shows the script classes to scripts. For a class, the binder makes one
 * prototype per scope: jsFunction_x becomes method x (a single Object[] parameter gets the call's
 * arguments), jsGet_x and jsSet_x become property x; script classes get a constructor that calls
 * their (JSWindowValue, Object[]) constructor. Objects made in Java get their prototype and scope
 * when they go out to a script.
 */
public class JSUtil {

	private static final String PROTOS = "JSUtil.protos";

	/** The argument at i, or null when it is missing, null or undefined. */
	private static Object getParam(Object[] args, int i) {
		if (args == null || i < 0 || i >= args.length) {
			return null;
		}
		Object o = args[i];
		if (o instanceof Wrapper) {
			o = ((Wrapper) o).unwrap();
		}
		return o == Undefined.instance ? null : o;
	}

	public static String getParamString(Object[] args, int i) {
		Object o = getParam(args, i);
		return o == null ? null : Context.toString(o);
	}

	/** Null when missing or not a number. */
	public static Integer getParamInteger(Object[] args, int i) {
		Object o = getParam(args, i);
		if (o == null) {
			return null;
		}
		double d = Context.toNumber(o);
		return Double.isNaN(d) ? null : Integer.valueOf((int) d);
	}

	public static Boolean getParamBoolean(Object[] args, int i) {
		Object o = getParam(args, i);
		return o == null ? null : Boolean.valueOf(Context.toBoolean(o));
	}

	public static Function getParamFunction(Object[] args, int i) {
		Object o = getParam(args, i);
		return o instanceof Function ? (Function) o : null;
	}

	public static NativeArray getParamArray(Object[] args, int i) {
		Object o = getParam(args, i);
		return o instanceof NativeArray ? (NativeArray) o : null;
	}

	/** A script value as JSON text; a string stays as it is. */
	public static String jsonToString(final Object o) {
		if (o == null || o instanceof CharSequence || !(o instanceof Scriptable)) {
			return o == null ? null : Context.toString(o);
		}
		final Scriptable scope = ScriptableObject.getTopLevelScope((Scriptable) o);
		return ContextFactory.getGlobal().call(cx -> (String) NativeJSON.stringify(cx, scope, o, null, null));
	}

	/** Calls f with args in its own scope, from any thread; the result. */
	public static Object call(final Function f, final Object[] args) {
		final Scriptable scope = ScriptableObject.getTopLevelScope(f);
		return ContextFactory.getGlobal().call(cx -> {
			for (Object a : args) {
				toScript(scope, a);
			}
			return f.call(cx, scope, scope, args);
		});
	}

	public static NativeArray newArray(List<?> list) {
		return new NativeArray(list.toArray());
	}

	/**
	 * Gives a value made in Java its prototype and scope on its way out to a script (an array's
	 * elements too); other values pass as they are.
	 */
	public static Object toScript(Scriptable scope, Object v) {
		if (!(v instanceof ScriptableObject) || ((ScriptableObject) v).getPrototype() != null) {
			return v;
		}
		Scriptable top = ScriptableObject.getTopLevelScope(scope);
		if (v instanceof NativeArray) {
			NativeArray a = (NativeArray) v;
			ScriptRuntime.setBuiltinProtoAndParent(a, top, TopLevel.Builtins.Array);
			for (Object e : a) {
				toScript(top, e);
			}
		} else {
			ScriptableObject o = (ScriptableObject) v;
			o.setParentScope(top);
			o.setPrototype(prototype(top, o.getClass()));
		}
		return v;
	}

	/** Lets scripts build cls as `new name(...)` in scope. */
	public static void defineClass(ScriptableObject scope, String name, Class<? extends Scriptable> cls) {
		BaseFunction ctor = new Ctor(cls);
		ScriptRuntime.setFunctionProtoAndParent(ctor, scope);
		ctor.setImmunePrototypeProperty(prototype(scope, cls));
		scope.defineProperty(name, ctor, ScriptableObject.DONTENUM);
	}

	/** The prototype of cls's objects in scope's top level: made once, then kept there. */
	@SuppressWarnings("unchecked")
	private static Scriptable prototype(Scriptable scope, Class<?> cls) {
		ScriptableObject top = (ScriptableObject) ScriptableObject.getTopLevelScope(scope);
		HashMap<Class<?>, Scriptable> protos = (HashMap<Class<?>, Scriptable>) top.getAssociatedValue(PROTOS);
		if (protos == null) {
			protos = new HashMap<Class<?>, Scriptable>();
			top.associateValue(PROTOS, protos);
		}
		Scriptable proto = protos.get(cls);
		if (proto == null) {
			NativeObject p = new NativeObject();
			ScriptRuntime.setBuiltinProtoAndParent(p, top, TopLevel.Builtins.Object);
			for (Method m : cls.getMethods()) {
				String n = m.getName();
				int params = m.getParameterCount();
				if (n.startsWith("jsFunction_")) {
					p.defineProperty(n.substring(11), new Member(top, m), ScriptableObject.DONTENUM);
				} else if (n.startsWith("jsGet_") && params == 0) {
					p.setGetterOrSetter(n.substring(6), 0, new Member(top, m), false);
				} else if (n.startsWith("jsSet_") && params == 1) {
					p.setGetterOrSetter(n.substring(6), 0, new Member(top, m), true);
				}
			}
			proto = p;
			protos.put(cls, proto);
		}
		return proto;
	}

	/** One jsFunction_/jsGet_/jsSet_ method, called on the script's `this`. */
	private static class Member extends BaseFunction {
		private static final long serialVersionUID = 1L;
		private final Method m_;

		Member(Scriptable top, Method m) {
			m_ = m;
			ScriptRuntime.setFunctionProtoAndParent(this, top);
		}

		@Override
		public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
			if (!m_.getDeclaringClass().isInstance(thisObj)) {
				throw ScriptRuntime.typeError(m_.getName() + " called on " + thisObj);
			}
			Class<?>[] types = m_.getParameterTypes();
			Object[] jargs = new Object[types.length];
			if (types.length == 1 && types[0] == Object[].class) {
				Object[] a = args.clone();
				for (int i = 0; i < a.length; i++) {
					if (a[i] instanceof CharSequence) {
						a[i] = a[i].toString();
					}
				}
				jargs[0] = a;
			} else {
				for (int i = 0; i < types.length; i++) {
					jargs[i] = Context.jsToJava(i < args.length ? args[i] : Undefined.instance, types[i]);
				}
			}
			Object r;
			try {
				r = m_.invoke(thisObj, jargs);
			} catch (InvocationTargetException e) {
				throw Context.throwAsScriptRuntimeEx(e.getCause());
			} catch (IllegalAccessException e) {
				throw Context.throwAsScriptRuntimeEx(e);
			}
			if (m_.getReturnType() == void.class) {
				return Undefined.instance;
			}
			if (r == null || r instanceof Scriptable || r instanceof String || r instanceof Number
					|| r instanceof Boolean) {
				return toScript(scope, r);
			}
			return cx.getWrapFactory().wrap(cx, scope, r, m_.getReturnType());
		}
	}

	/** A script class's constructor: its (JSWindowValue, Object[]) form, else its no-argument one. */
	private static class Ctor extends BaseFunction {
		private static final long serialVersionUID = 1L;
		private final Class<?> cls_;

		Ctor(Class<?> cls) {
			cls_ = cls;
		}

		@Override
		public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
			return construct(cx, scope, args);
		}

		@Override
		public Scriptable construct(Context cx, Scriptable scope, Object[] args) {
			Scriptable top = ScriptableObject.getTopLevelScope(scope);
			try {
				Object o = null;
				for (Constructor<?> c : cls_.getConstructors()) {
					Class<?>[] t = c.getParameterTypes();
					if (t.length == 2 && t[1] == Object[].class && t[0].isInstance(top)) {
						o = c.newInstance(top, args);
					}
				}
				if (o == null) {
					o = cls_.getConstructor().newInstance();
				}
				return (Scriptable) toScript(top, o);
			} catch (InvocationTargetException e) {
				throw Context.throwAsScriptRuntimeEx(e.getCause());
			} catch (ReflectiveOperationException e) {
				throw Context.throwAsScriptRuntimeEx(e);
			}
		}
	}
}
