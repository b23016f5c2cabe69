/*
 * Carries the peer object, app id and Android context for a Component, plus the peer's helper_
 * Method handles that Component looks up once and caches here.
 */
package com.zenvinex.UnderstanderComponent.stub;

import android.content.Context;

import java.lang.reflect.Method;

public class ComponentContext {
	String appId;
	Context androidContext;
	Object peer;
	
	Method method_helper_getImage;
	Method method_helper_getRealpathOfUri;
	Method method_helper_setCacheItem;
	Method method_helper_getCacheItem;
	Method method_helper_removeCacheItem;
	/**
	 * Stays false if any lookup fails, so the lookup is retried on the next helper call.
	 */
	boolean methodLoaded = false;
	Method method_helper_callJsScript;
	Method method_helper_setValue;
	Method method_helper_getValue;
	Method method_helper_setRequestCode;
	
	public ComponentContext(Object peer, String appId, Context androidContext) {
		this.peer = peer;
		this.appId = appId;
		this.androidContext = androidContext;
	}

}
