/*
 * Holds the state of one date or time picking session and reports its outcome to a script
 * callback. The outcome arrives one of two ways. handleEvent takes a popup-close event and records
 * whether OK was clicked and the chosen value. startWindow shows a native Android picker whose
 * listener records success and updates the internal calendar. Both routes end in
 * executeonCallback, which needs thisObj to be set beforehand.
 */
package com.welmerex.gaea.client.html.js;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PopupCloseEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.util.Log;

import java.util.Calendar;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

/**
 * 时间选择器
 */
public class JSTimeWindowHolder extends com.welmerex.gaea.client.core.event.Module{
	public boolean isSuccess_ = false;// 是否点击确定按钮
	public String result_;// 时间
	public String mode_ = "date";// 默认日期选择
	private Calendar calendar = Calendar.getInstance();
	public String  value_ = "";// 显示的值
	
	public Function onCallback;// 回调
	protected ScriptableObject thisObj;
	
	/**
	 * Only event type 53 is handled, and it is cast to PopupCloseEvent. The callback runs on OK
	 * and on cancel alike, so scripts must check isSuccess. This method always returns false.
	 */
	public boolean handleEvent(EventObj ev,Context context) {
		if(ev.getEventType() == PopupCloseEvent.TYPE){
			PopupCloseEvent pc = (PopupCloseEvent)ev;
			if(pc.isClickOk_){
				isSuccess_ = true;
				value_ = pc.value_;
			}else{
				isSuccess_ = false;
			}
			this.callback();
		}
		return false;
	}
	
	public void setMode(String mode){
		// Anything other than "time", compared case-insensitively and including null, falls back
		// to "date".
		mode_ = ("time".equalsIgnoreCase(mode))? "time":"date";
	}
	
	public void callback(){
		if(onCallback != null){
			executeonCallback();
		}
	}
	
	/**
	 * Any exception, whether from reaching the page through thisObj or from the script call
	 * itself, is logged and swallowed. The callback is skipped when the page window is null.
	 */
	private void executeonCallback(){
		Log.i("start to execute timewindow callback");
		try {
			HtmlPage htmlpage = ((JSCtrlValue) thisObj).glob_.getPageWindow();
			if(onCallback != null&& htmlpage != null){
				JSUtil.call(onCallback, new Object[0]);
			}
		} catch (Exception e) {
			Log.e("JSTimeWindowHolder.executeonCallback() = "+e.getMessage());
		}		
	}
	
	/**
	 * isSuccess_ is reset first, so dismissing a picker without choosing leaves it false. The
	 * pickers start at the calendar's current fields, so the next session opens at the last date
	 * or time picked. Picking never updates value_, so getResult keeps the last popup value.
	 */
	public void startWindow(){		
		final Activity current = GaeaMain.getTopActivity();
		isSuccess_ = false;
		if(mode_.equals("time")){
			new TimePickerDialog(current,
	            new TimePickerDialog.OnTimeSetListener()
	            {
					public void onTimeSet(TimePicker view, int hourOfDay,int minute) {
						isSuccess_ = true;
						calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
						calendar.set(Calendar.MINUTE, minute);
						executeonCallback();
					}
	
	           }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
		}
		else{
			new DatePickerDialog(current,
		        new DatePickerDialog.OnDateSetListener()
		        {
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						isSuccess_ = true;
						calendar.set(year, monthOfYear, dayOfMonth);
						executeonCallback();
					}
	
		        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
		        .show();
		}
	}
	
	public String getResult(){
		return value_;
	}
	
	public boolean isSuccess(){
		return isSuccess_;
	}
	
	public static class TimeWindow {
	}
}
