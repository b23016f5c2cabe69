package com.zenvinex.UnderstanderComponent.stub;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

/**
 * All components must extend this class. The helper_ methods forward to the
 * matching methods of the peer object by reflection.
 */
public abstract class Component {
	/**
	 * Null until _sys_initComponent runs, so every helper_ call before then throws
	 * NullPointerException.
	 */
	private ComponentContext componentContext_; // Assigned by _sys_initComponent.
	public String projectName_;

	/**
	 * Returns the view of this component.
	 * 
	 * @return
	 */
	public abstract View getView();

	/**
	 * Property set method.
	 * 
	 * @param propName
	 * @param propValue
	 */
	public abstract void set(String propName, String propValue);

	/**
	 * Property get method
	 * 
	 * @param propName
	 * @return
	 */
	public abstract String get(String propName);

	/**
	 * Method call.
	 * 
	 * @param functionName
	 *            name of the function to call
	 * @param paramsJSON
	 *            first parameter
	 * @return
	 */
	public abstract String call(String functionName, String paramsJSON,
			String p2, String p3, String p4, String p5, String p6, String p7);

	/**
	 * Release this component
	 */
	public abstract void release();

	/**
	 * Get app id.
	 * 
	 * @return
	 */
	public String helper_getAppId() {
		return componentContext_.appId;
	}

	/**
	 * Get android context.
	 * 
	 * @return
	 */
	public android.content.Context helper_getAndroidContext() {
		return componentContext_.androidContext;
	}

	/***
	 * Look up the peer's helper methods once.
	 * 
	 * @return
	 */
	private boolean initPeerClassMethod() {
		// The lookup runs once per ComponentContext. methodLoaded is set only after all nine
		// methods are found, so a failure leaves it false and the next helper call retries.
		if (!componentContext_.methodLoaded) {

			// getMethod finds only public methods on the peer's runtime class, and the signatures
			// must match exactly.
			Class c = componentContext_.peer.getClass();

			try {
				componentContext_.method_helper_getImage = c.getMethod(
						"helper_getImage", String.class);

				// Keeps invoke from being blocked by access checks, for example when the peer's
				// class itself is not public.
				componentContext_.method_helper_getImage.setAccessible(true);

				componentContext_.method_helper_getRealpathOfUri = c
						.getMethod("helper_getRealpathOfUri", String.class); // uri
				componentContext_.method_helper_getRealpathOfUri
						.setAccessible(true);

				componentContext_.method_helper_setCacheItem = c.getMethod(
						"helper_setCacheItem", String.class, String.class); // key,
																			// value
				componentContext_.method_helper_setCacheItem
						.setAccessible(true);

				componentContext_.method_helper_getCacheItem = c.getMethod(
						"helper_getCacheItem", String.class); // key
				componentContext_.method_helper_getCacheItem
						.setAccessible(true);

				componentContext_.method_helper_removeCacheItem = c.getMethod(
						"helper_removeCacheItem", String.class);
				componentContext_.method_helper_removeCacheItem
						.setAccessible(true);

				componentContext_.method_helper_callJsScript = c.getMethod(
						"helper_callJsScript", String.class); // script
				componentContext_.method_helper_callJsScript.setAccessible(true);

				componentContext_.method_helper_setValue = c.getMethod(
						"helper_setValue", String.class); // value
				componentContext_.method_helper_setValue.setAccessible(true);

				componentContext_.method_helper_getValue = c.getMethod("helper_getValue"); // getValue
				componentContext_.method_helper_getValue.setAccessible(true);

				// Looked up with Integer.class, so the peer must declare an Integer parameter, not
				// int.
				componentContext_.method_helper_setRequestCode = c.getMethod(
						"helper_setRequestCode", Integer.class); // value
				componentContext_.method_helper_setRequestCode.setAccessible(true);
				componentContext_.methodLoaded = true;

			} catch (Throwable th) {
				Log.e("Component", "Connect peer component class method fail ",
						th);
				th.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/**
	 * Get image .
	 * 
	 * @param imageFilename
	 * @return
	 */
	public Drawable helper_getImage(String imageFilename) {
		Drawable d = null;
		// Every helper returns a neutral value (null, false or nothing) when the peer methods
		// cannot be resolved or the call fails. Errors are logged, never thrown.
		if (!initPeerClassMethod()) {
			return d;
		}
		try {
			d = (Drawable) componentContext_.method_helper_getImage.invoke(
					componentContext_.peer, imageFilename);
			return d;
		} catch (Throwable th) {
			Log.e("Component", "Invoke peer getImage fail", th);
			return null;
		}
	}

	/**
	 * Get path
	 * 
	 * @param uri
	 * @return
	 */
	public String helper_getRealpathOfUri(String uri) {
		if (!initPeerClassMethod()) {
			return null;
		}
		try {
			return (String) componentContext_.method_helper_getRealpathOfUri
					.invoke(componentContext_.peer, uri);
		} catch (Throwable ex) {
			Log.e("Component", "Invoke peer helper_getRealpathOfUri fail", ex);
			return null;
		}
	}

	/**
	 * Set cache item
	 * 
	 * @param key
	 * @param value
	 */
	public void helper_setCacheItem(String key, String value) {
		if (!initPeerClassMethod()){
			return;
		}
		try {
			componentContext_.method_helper_setCacheItem.invoke(
					componentContext_.peer, key, value);
		} catch (Throwable ex) {
			Log.e("Component", "Invoke peer helper_setCacheItem fail", ex);
		}
	}

	/**
	 * Get cache item.
	 * 
	 * @param key
	 * @return
	 */
	public String helper_getCacheItem(String key) {
		if (!initPeerClassMethod()){
			return null;
		}
		try {
			return (String) componentContext_.method_helper_getCacheItem
					.invoke(componentContext_.peer, key);
		} catch (Throwable ex) {
			Log.e("Component", "Invoke peer helper_getCacheItem fail", ex);
			return null;
		}
	}

	/**
	 * Remove cache item
	 * 
	 * @param key
	 */
	public void helper_removeCacheItem(String key) {
		if (!initPeerClassMethod()) {
			return;
		}
		try {
			componentContext_.method_helper_removeCacheItem.invoke(
					componentContext_.peer, key);
		} catch (Throwable ex) {
			Log.e("Component", "Invoke peer helper_removeCacheItem fail", ex);
		}
	}

	/**
	 * Execute javascript
	 * 
	 * @param script
	 * @return
	 */
	public boolean helper_callJsScript(String script) {
		if (!initPeerClassMethod()) {
			return false;
		}
		try {
			Log.d("Component", "Call script:" + script);
			// A null return from the peer fails unboxing to boolean. The catch handles it, so the
			// result is false.
			return (Boolean) componentContext_.method_helper_callJsScript
					.invoke(componentContext_.peer, script);
		} catch (Throwable ex) {
			Log.e("Component", "Invoke peer helper_callJsScript fail, script:"
					+ script, ex);
			return false;
		}
	}
	/**
	 * setValue
	 * 
	 * @param value
	 */
	public void helper_setValue(String value) {
		if (!initPeerClassMethod()) {
			return;
		}
		try {
			Log.d("Component", "setValue:" + value);
			 componentContext_.method_helper_setValue
					.invoke(componentContext_.peer, value);
		} catch (Throwable ex) {
			Log.e("Component", "Invoke peer helper_setValue fail, value:"
					+ value, ex);
		}
	}
	
	/**
	 * The int is boxed to Integer, matching the Integer.class lookup.
	 */
	public void helper_setRequestCode(int value) {
		if (!initPeerClassMethod()) {
			return;
		}
		try {
			 componentContext_.method_helper_setRequestCode
					.invoke(componentContext_.peer, value);
		} catch (Throwable ex) {
			Log.e("Component", "Invoke peer helper_setRequestCode fail, value:"
					+ value, ex);
		}
	}
	
	/**
	 * getValue
	 * 
	 * @return
	 */
	public String helper_getValue() {
		 // Returns "" rather than null when the peer is unavailable, fails, or returns null.
		 String res = "";
		if (!initPeerClassMethod()) {
			return res;
		}
		try {
			Log.d("Component", "getValue:");
			Object obj = componentContext_.method_helper_getValue.invoke(componentContext_.peer);
			if(obj != null){
				res = (String)obj;
			}
			
		} catch (Throwable ex) {
			Log.e("Component", "Invoke peer helper_getValue fail, value:" , ex);
		}
		return res;
	}
	
	/**
	 * Sets the component context; expects a ComponentContext.
	 * 
	 * @param context
	 * @return
	 */
	public boolean _sys_initComponent(Object context) {
		// Must run before any helper_ method or init. Any object that is not a ComponentContext
		// throws ClassCastException.
		componentContext_ = (ComponentContext) context;
		return true;
	}

	/***
	 * Activity result callback.
	 * 
	 * @param requestCode
	 * @param data
	 */
	public void onActivityResult(Integer requestCode, Object data) {
		// Do nothing on default, subclass can implement this
		// method.
	}

	/**
	 * Called for child elements of the component.
	 * 
	 * @param name
	 * @param attrParser
	 */
	public void addChildElement(String name, Object attrParser) {
		// do nothing by default
	}

	public void setProjectName(String projectName) {
		projectName_ = projectName;
	}

	/**
	 * Requires _sys_initComponent first. If setProjectName was not called, a null project name is
	 * passed on.
	 */
	public void init() {
		ResManager.getInstance().init(helper_getAndroidContext(),
				helper_getAppId(), projectName_);
	}
}
