/*
 * Abstract base that subclasses extend with get, set, call, getView and release. The host passes a
 * ComponentContext to _sys_initComponent, and each helper_* method forwards to the same-named
 * public method on the context's peer object through reflection. initPeerClassMethod looks up
 * these methods lazily and caches them in the context. When lookup or invocation fails, each
 * helper logs the error and returns a default: null, false, "" or nothing. init sets up the
 * ResManager singleton, so _sys_initComponent and setProjectName must come before it.
 */
package com.zenvinex.SpeechVoiceComponent.stub;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

/**
 * 组件基类. 每个组件都继承于该类 
 */
public abstract class Component {

	public void addChildElement(String tagName, Object child) {
	}
	
	/**
	 * android activity 回调, 例如调用拍照,相册等
	 */
	public void onActivityResult(Integer requestCode, Object data) {
	}

	/**
	 * @return 当前程序的Context. 对应<code>android.content.Context</code>
	 */
	public Context helper_getAndroidContext() {
		// Depends on _sys_initComponent having set componentContext_. Before that call the field
		// is null.
		return componentContext_.androidContext;
	}

	/**
	 * @return 当前正在运行程序的id
	 */
	public String helper_getAppId() {
		return componentContext_.appId;
	}

	/**
	 * 检查peer对象的方法是否被初始化, 如果没有初始化, 那么就初始化它
	 */
	private boolean initPeerClassMethod() {
		boolean bRet = true;

		if (!componentContext_.methodLoaded) {
			Class<?> c = componentContext_.peer.getClass();

			try {
				componentContext_.method_helper_getImage = c.getMethod(
						"helper_getImage", new Class<?>[] { String.class });
				componentContext_.method_helper_getImage.setAccessible(true);

				componentContext_.method_helper_getRealpathOfUri = c.getMethod(
						"helper_getRealpathOfUri",
						new Class<?>[] { String.class });
				componentContext_.method_helper_getRealpathOfUri
						.setAccessible(true);

				componentContext_.method_helper_setCacheItem = c.getMethod(
						"helper_setCacheItem", new Class<?>[] { String.class,
								String.class });
				componentContext_.method_helper_setCacheItem
						.setAccessible(true);

				componentContext_.method_helper_getCacheItem = c.getMethod(
						"helper_getCacheItem", new Class<?>[] { String.class });
				componentContext_.method_helper_getCacheItem
						.setAccessible(true);

				componentContext_.method_helper_removeCacheItem = c.getMethod(
						"helper_removeCacheItem",
						new Class<?>[] { String.class });
				componentContext_.method_helper_removeCacheItem
						.setAccessible(true);

				componentContext_.method_helper_callJsScript = c.getMethod(
						"helper_callJsScript", new Class<?>[] { String.class });
				componentContext_.method_helper_callJsScript.setAccessible(true);

				componentContext_.method_helper_setValue = c.getMethod(
						"helper_setValue", new Class<?>[] { String.class });
				componentContext_.method_helper_setValue.setAccessible(true);
				
				componentContext_.method_helper_getValue = c.getMethod("helper_getValue", new Class<?>[0]);
				componentContext_.method_helper_getValue.setAccessible(true);
				
				componentContext_.method_helper_setRequestCode = c.getMethod(
						"helper_setRequestCode", new Class<?>[] { Integer.class });
				componentContext_.method_helper_setRequestCode.setAccessible(true);

				componentContext_.methodLoaded = true;
			} catch (Throwable t) {
				Log.e("Component", "Connect peer component class method fail ",
						t);
				t.printStackTrace();
				bRet = false;
			}
		}

		return bRet;
	}
		
	/**
	 * 获取一张图片
	 * 
	 * @param filename
	 *            图片文件名称
	 */
	public Drawable helper_getImage(String filename) {
		Drawable remoteDrawable = null;

		if (!initPeerClassMethod())
			return null;

		try {
			// If the peer returns something that is not a Drawable, the cast throws, the catch
			// logs it, and the method returns null.
			remoteDrawable = (Drawable) componentContext_.method_helper_getImage
					.invoke(componentContext_.peer, filename);
		} catch (Throwable t) {
			Log.e("Component", "Invoke peer getImage fail", t);
		}

		return remoteDrawable;
	}

	/**
	 * 获取uri对应的真实路径
	 * 
	 * @param uri
	 *            content路径
	 */
	public String helper_getRealpathOfUri(String uri) {
		String remoteString = null;

		if (!initPeerClassMethod())
			return null;

		try {
			remoteString = (String) componentContext_.method_helper_getRealpathOfUri
					.invoke(componentContext_.peer, uri);
		} catch (Throwable t) {
			Log.e("Component", "Invoke peer helper_getRealpathOfUri fail", t);
		}

		return remoteString;
	}

	/**
	 * 设置一个缓存项
	 */
	public void helper_setCacheItem(String key, String value) {
		if (!initPeerClassMethod())
			return;

		try {
			componentContext_.method_helper_setCacheItem.invoke(
					componentContext_.peer, key, value);
		} catch (Throwable t) {
			Log.e("Component", "Invoke peer helper_setCacheItem fail", t);
		}
	}

	public String helper_getCacheItem(String key) {
		String remoteString = null;

		if (!initPeerClassMethod())
			return null;

		try {
			remoteString = (String) componentContext_.method_helper_getCacheItem
					.invoke(componentContext_.peer, key);
		} catch (Throwable t) {
			Log.e("Component", "Invoke peer helper_getCacheItem fail", t);
		}

		return remoteString;
	}

	public void helper_removeCacheItem(String key) {
		if (!initPeerClassMethod())
			return;

		try {
			componentContext_.method_helper_removeCacheItem.invoke(
					componentContext_.peer, key);
		} catch (Throwable t) {
			Log.e("Component", "Invoke peer helper_removeCacheItem fail", t);
		}
	}

	/**
	 * 调用远程脚本的执行
	 * 
	 * @param script
	 *            需要执行的js脚本
	 * @return 是否执行成功.
	 */
	public boolean helper_callJsScript(String script) {
		boolean result = false;

		if (!initPeerClassMethod())
			return result;

		try {
			Log.d("Component", "Call script:" + script);
			// If the peer returns null, unboxing throws inside the try, the error is caught, and
			// result stays false.
			result = (Boolean) componentContext_.method_helper_callJsScript
					.invoke(componentContext_.peer, script);
		} catch (Throwable t) {
			Log.e("Component", "Invoke peer helper_callJsScript fail, script:"
					+ script, t);
		}

		return result;
	}

	public void helper_setValue(String value) {
		if (!initPeerClassMethod())
			return;

		try {
			Log.d("Component", "setValue:" + value);
			componentContext_.method_helper_setValue.invoke(
					componentContext_.peer, value);
		} catch (Throwable t) {
			Log.e("Component", "Invoke peer helper_setValue fail, value:"
					+ value, t);
		}
	}

	public void helper_setRequestCode(int value) {
		if (!initPeerClassMethod())
			return;

		try {
			// The int is boxed to Integer to match the Integer.class parameter used in the lookup.
			componentContext_.method_helper_setRequestCode.invoke(
					componentContext_.peer, value);
		} catch (Throwable t) {
			Log.e("Component", "Invoke peer helper_setRequestCode fail, value:"
					+ value, t);
		}
	}
	
	public String helper_getValue() {
		// Unlike the other getters, the default here is "" rather than null. A null return from
		// the peer also yields "".
		String value = "";
		
		if(!initPeerClassMethod()) {
			return value;
		}
			
		try {
			Log.d("Component", "getValue:");
			Object object = componentContext_.method_helper_getValue.invoke(componentContext_.peer);
			if(null != object) {
				// A non-String return makes the cast throw, the catch logs it, and value stays "".
				value = (String) object;
			}
		} catch (Throwable t) {
			Log.e("Component", "Invoke peer helper_getValue fail, value:", t);
		}
		
		return value;
	}
	

	/**
	 * 初始化组件上下文
	 * @param __context
	 * @return	是否调用成功
	 */
	public boolean _sys_initComponent(Object __context) {
		// An argument that is not a ComponentContext makes this cast throw. Method caching state
		// lives in the context, so a new context triggers a new lookup.
		componentContext_ = (ComponentContext) __context;
		return true;
	}

	/**
	 * 当前程序的项目名称
	 */
	public void setProjectName(String projectName_) {
		this.projectName_ = projectName_;
	}

	/**
	 * 组件初始化方法
	 */
	public void init() {
		// Reads the context and projectName_, so it needs _sys_initComponent and setProjectName to
		// have run first.
		ResManager.getInstance().init(this.helper_getAndroidContext(),
				this.helper_getAppId(), this.projectName_);
	}

	/**
	 * 获取组件相关属性值
	 */
	public abstract String get(String name);

	public abstract void set(String name, String value);

	public abstract String call(String name, String param1, String param2,
			String param3, String param4, String param5, String param6, String param7);

	/**
	 * 获取组件显示的View.
	 */
	public abstract View getView();

	/**
	 * 释放组件
	 */
	public abstract void release();

	/**
	 * ComponentContext相关
	 */
	private ComponentContext componentContext_;
	
	/**
	 * Public so subclasses can read it; SpeechVoiceComponent passes it to its layout as the audio
	 * folder name.
	 */
	public String projectName_; 
}
