/*
 * Holds the peer object, app id and Android context that Component forwards to. It also holds the
 * reflected Method handles that Component fills once, with methodLoaded marking that every lookup
 * succeeded. The fields are package-private, so only classes in this package read them.
 */
package com.zenvinex.SpeechVoiceComponent.stub;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * 组件工作上下文,用于提取peer组件的上下文以及缓存信息.
 * 
 */
public class ComponentContext {
	public ComponentContext(Object component, String appId, Context ctx) {
		peer = component;
		this.appId = appId;
		androidContext = ctx;
	}

	/**
	 * The object whose public helper_* methods are invoked reflectively.
	 */
	Object peer;
	String appId;
	Context androidContext;
	
	// Method
	boolean methodLoaded = false;
	Method method_helper_callJsScript;
	Method method_helper_getCacheItem;
	Method method_helper_getImage;
	Method method_helper_getRealpathOfUri;
	Method method_helper_removeCacheItem;
	Method method_helper_setCacheItem;
	Method method_helper_setValue;
	Method method_helper_setRequestCode;
	Method method_helper_getValue;
}
