/*
 * Connects a script page to speech dictation. set stores the callback name, language, app id and
 * punctuation flag. getView creates the IflytekRelayout once from those values, so they must be
 * set before the first getView call. call("startVoice") starts dictation, and onResults escapes
 * the text and invokes the script callback with it.
 */
package com.zenvinex.SpeechVoiceComponent;

import android.view.View;

import com.zenvinex.SpeechVoiceComponent.stub.Component;

/**
 * 组件主类, 继承Component类.
 * 提供各种需要实现的方法
 * 
 * 查看组件工作原理请参阅 Component.java
 */
public class SpeechVoiceComponent extends Component {

	IflytekRelayout layout;
	String onresult;
	String language = "zh_cn";
	String appId = "YOUR_IFLYTEK_APP_ID";
	String iat_punc = "1";
	
	public SpeechVoiceComponent(){
		
	}
	
	@Override
	public View getView() {
		
		// The layout is built only once, so later set calls for language, appId or iatPunc do not
		// reach it. getView returns null, so no view is shown.
		if(layout == null){
			layout = new IflytekRelayout(super.helper_getAndroidContext());
			layout.initRelayoutView(this,language,appId,projectName_,iat_punc);
		}
		return null;
	}

	@Override
	public void set(String name, String value) {
		if(name.equals("onresult")) {
			onresult = value;
		}
		if(name.equals("language")) {
			language = value;
		}
		if(name.equals("appId")) {
			appId = value;
		}
		if(name.equals("iatPunc")) {
			iat_punc = value;
		}
	}

	public void onResults(String res) {
		String callback = onresult;
		if(null != callback && callback.length() > 0) {
			// 转义后再放入js字符串字面量
			if(res != null) {
				// Backslashes are escaped first so the escapes added afterwards are not doubled.
				// Example: callback "cb" with text it's produces "cb( 'it\'s' ); ".
				res = res.replace("\\", "\\\\").replace("'", "\\'")
						.replace("\n", "\\n").replace("\r", "\\r");
			}
			// A null res is formatted as the text null.
			super.helper_callJsScript(String.format("%s( '%s' ); ", callback, res));
		}
	}
	@Override
	public String get(String name) {
		return null;
	}

	@Override
	public void release() {
	}
	
	private void startVoiceCloud(){
		if(null != layout){
			layout.startVoice();
		}
	}

	@Override
	public String call(String functionName, String param1, String param2,
			String param3, String param4, String param5, String param6,
			String param7) {
		if ("startVoice".equals(functionName)) {
			startVoiceCloud();
		} 
		return null;
	}
}
