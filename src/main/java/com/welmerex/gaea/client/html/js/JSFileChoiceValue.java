/*
 * Script-side file chooser: scripts set filter, defaultPath and callbacks, then call start, which
 * resolves the default path and launches SelectFileActivity for a result. Before launching, start
 * stores this object and the utility callback on the page, so the result can later be routed back
 * to them. Every constructor sets the page and the defaults that start relies on.
 */
package com.welmerex.gaea.client.html.js;

import android.app.Activity;
import android.content.Intent;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.fileselect.SelectFileActivity;
import com.welmerex.gaea.client.html.view.FileBrowserItemView;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Utils;

import org.mozilla.javascript.Function;

public class JSFileChoiceValue extends JSCtrlValue {
	
	private static final long serialVersionUID = 112312321313L;
	private FileBrowserItemView selectView;
	/**
	 * Sent as the buttonId extra and also used as the request code, so the returned result can be
	 * matched to this chooser.
	 */
	private static final int viewId = 1030;
	String filter_;
	/** 默认文件全路径 **/
	public String defaultPath_;
	public String value_;
	public Function onCallBack_ = null;
	public Function onCallBackUtils_ = null;
	HtmlPage page_;

	
	public JSFileChoiceValue() {
		page_ = Utils.getPageButAlertPage();
		defaultPath_ = "/";
		filter_ = "";
		value_ = "/";
		
	}
	
	public JSFileChoiceValue(JSWindowValue glob) {
		this(glob, null);
	}
	public JSFileChoiceValue(JSWindowValue glob, Object[] args) {
		this.glob_ = glob;
		this.page_ = glob.getPageWindow();
		defaultPath_ = "/";
		filter_ = "";
		value_ = "/";
		
	}
	
	@Override
	public String getClassName() {
		return "FileChoice";
	}

	public String jsGet_objName() {
		return "filechoice";
	}

	public String jsGet_filter() {
		return filter_;
	}

	public void jsSet_filter(String set_filter) {
		filter_ = set_filter;
	}

	public String jsGet_defaultPath() {
		return defaultPath_;
	}

	/**
	 * An empty or null path is stored as "", which start then turns into the root "/".
	 */
	public void jsSet_defaultPath(String set_defaultpath) {
		if (set_defaultpath == null || set_defaultpath.length() <= 0) {
			defaultPath_ = "";
		} else {
			defaultPath_ = set_defaultpath;
		}
	}
	
	public String jsGet_value() {
		return value_;
	}
	
	
	public void jsSet_onCallback(Function callback) {
		onCallBack_ = callback;

	}
	
	public void setOnCallback(Function value) {
		onCallBackUtils_ = value;
	}
	
	public void jsFunction_start() {
		
		GaeaMain.getContext();
		String defaultPath = defaultPath_;
		// An empty path goes on as "/" unchanged; any other path is first resolved against the
		// page's view with getUrlPath.
		if (defaultPath.length() <= 0) {
			defaultPath = "/";
		} else {
			defaultPath = this.page_.getView().getUrlPath(defaultPath_);
		}
		String appid = page_.appid_;
		String filter = filter_;
		HtmlPage page = page_;
		if (page != null)
			page.getRootView().getTitleBarView();
		// Stored before the launch because startActivityForResult returns at once, and the result
		// arrives only later.
		page_.callback_ = this;
		page_.callbackFileChoice_ = onCallBackUtils_;
		HtmlPage windowPage = Utils.getPageButAlertPage();
		String pagelocalpath = windowPage.pageLocation_;
		String pageid = windowPage.pushidentifier_;
		String zippath = Global.getGlobal().currentApp_;

		String defaultPathFullPath = Utils.getFileFullPath(zippath, defaultPath,pagelocalpath, pageid);
		Intent intent = new Intent(GaeaMain.context_, SelectFileActivity.class);
		intent.putExtra("filepath", defaultPathFullPath);
		intent.putExtra("filter", filter);
		intent.putExtra("buttonId", viewId);

		((Activity) GaeaMain.getContext()).startActivityForResult(intent, viewId);
	}
	
}
