/*
 * Script object pushServiceInfo holding a push service address and a subscription flag. The
 * address getter turns null into an empty string. The flag getter overwrites the field with
 * Services.pushSubscribed on every read, so a value set from script lasts only until the next
 * read.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.xpush.manager.Services;

import org.mozilla.javascript.ScriptableObject;

public class JSPushServiceInfoValue extends ScriptableObject{

	private static final long serialVersionUID = 6559683321063424863L;
	
	public String pushserviceurl;
	
	public boolean isSubscribed;
	
	public String jsGet_pushserviceurl(){
		return pushserviceurl==null?"":pushserviceurl;
	}
	
	public void jsSet_pushserviceurl(String pushserviceurl){
		this.pushserviceurl = pushserviceurl;
	}
	
	public boolean jsGet_isSubscribed(){
		isSubscribed = Services.pushSubscribed;
		return isSubscribed;
	}
	
	public void jsSet_isSubscribed(boolean subscribed){
		this.isSubscribed = subscribed;
	}

	@Override
	public String getClassName() {
		return "PushServiceInfo";
	}
	
	public String jsGet_objName(){
		return "pushServiceInfo";
	}

}
