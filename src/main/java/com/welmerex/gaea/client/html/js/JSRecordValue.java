/*
 * Script object record that reads and writes the recording settings and results kept on a
 * RecordView; setView must be called first, since every member uses the cast view.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.RecordView;
import com.welmerex.gaea.client.html.view.View;

public class JSRecordValue extends JSCtrlValue{
	private static final long serialVersionUID = 5149797928518803387L;
	
	private RecordView recordView;
	
	

	@Override
	public void setView(View view) {
		super.setView(view);
		recordView = (RecordView)view;
	}

	public String jsGet_id() {
		return recordView.getId();
	}

	public String jsGet_name() {
		return recordView.getName();
	}

	// 录音文件存储路径
	public void jsSet_path(String path){
		// An empty path resets both the path and the directory to sys:data/tmp; a non-empty one
		// sets only the path and leaves the directory as it was.
		this.recordView.path = path;
		if(path.length()==0){
			this.recordView.path = "sys:data/tmp";
			this.recordView.directory = "sys:data/tmp";
		}
	}
	
	public String jsGet_path(){
		return this.recordView.path;
	}
	
	/**
	 * Points path, directory and load path at the same location, then clears hasLoad and the
	 * record list so no entries from the previous location remain.
	 */
	public void jsSet_load(String path){
		this.recordView.path = path;
		this.recordView.directory = path;
		this.recordView.loadPath = path;
		this.recordView.hasLoad = false;
		this.recordView.recordList.clear();
	}
	
	public String jsGet_load(){
		return this.recordView.loadPath;
	}

	/**
	 * Values outside 1 to 3600 fall back to 60 instead of being rejected: 0 or 7200 become 60,
	 * while 120 is kept.
	 */
	public void jsSet_maxtime(int time){
		if(time>3600||time<1)
			time=60;
		
		this.recordView.maxtime = time;
	}
	
	public int jsGet_recordtime(){
		return this.recordView.getRecordTime();
	}
	
	public int jsGet_maxtime(){
		return this.recordView.maxtime;
	}
	
	public String jsGet_value(){
		return this.recordView.getValue();
	}
	
	public String jsGet_className() {
		return recordView.getCssClassName();
	}

	public void jsSet_className(String className) {
		recordView.setCssClassName(className);
	}
	//失去焦点
	public void jsFunction_blur(){
		recordView.setFocus(false);
	}
	
	//获得焦点
	public void jsFunction_focus(){
		recordView.setFocus(true);
	}
	
	public String jsGet_filename(){
		return this.recordView.getFileName();
	}
	
	@Override
	public Object jsGet_style() {
		return super.jsGet_style();
	}
	
	@Override
	public String getClassName() {
		return "JSRecordValue";
	}
	public String jsGet_objName() {
		return "record";
	}
	
}
