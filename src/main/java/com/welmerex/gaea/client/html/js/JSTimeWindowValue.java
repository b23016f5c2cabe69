/*
 * Script object named TimeWindow that configures and starts a time picker. All instances share one
 * static JSTimeWindowHolder, so a mode, callback or result set through any instance applies to all
 * of them.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.util.Utils;

import org.mozilla.javascript.Function;

/**
 * 时间选择器
 *
 */
public class JSTimeWindowValue extends JSCtrlValue{

	private static final long serialVersionUID = 6838749281512657096L;

	public static JSTimeWindowHolder timewindowholder;
	public String iniValue = "";// 初始值
	
	public JSTimeWindowValue(){
		
	}

	/**
	 * Only this constructor creates the shared holder, and only the first time it runs. If every
	 * instance so far came from the no-argument constructor, there is no holder, and the guarded
	 * accessors return null or empty strings.
	 */
	public JSTimeWindowValue(JSWindowValue window, Object[] arg) {
		glob_ = window;
		if (timewindowholder == null)
			timewindowholder = new JSTimeWindowHolder();
	}

	public String jsGet_initialvalue(){
		return iniValue;
	}
	
	public void jsSet_initialvalue(String str){
		if(str != null){
			iniValue = str;
		}
	}
	
	public Function jsGet_onCallback(){
		if (timewindowholder != null){
			return timewindowholder.onCallback;
		}
		return null;
	}
	
	public void jsSet_onCallback(Function callback){
		if (timewindowholder != null)
		{
			timewindowholder.onCallback = callback;
			// Records this object on the holder so the callback can reach the page window through
			// it; the most recent setter wins.
			timewindowholder.thisObj = this;
		}
	}
	
	public String jsGet_mode(){
		if (timewindowholder != null)
			return (timewindowholder.mode_.equals("time"))? "time":"date";
		return "";
	}
	
	public void jsSet_mode(String str){
		timewindowholder.mode_ = (str.equals("time"))? "time":"date";
	}
	
	/**
	 * String.valueOf turns a null result into the text "null".
	 */
	public String jsGet_result(){
		if (timewindowholder != null)
			return String.valueOf(timewindowholder.getResult());
		return "";
	}
	
	public void jsFunction_startWindow() {
		if (timewindowholder != null) {
			Utils.showTimePanelView(timewindowholder.mode_, timewindowholder,iniValue);
		}
	}	
	
	public boolean jsFunction_isSuccess() {
		return timewindowholder.isSuccess();
	}
	
	public String getClassName() {
		return "TimeWindow";
	}

	public String jsGet_objName() {
		return "timewindow";
	}

}
