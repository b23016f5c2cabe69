/*
 * Lets scripts work with a file-upload control by forwarding each property and method to the
 * InputFileView given to setView. setView must run first, since every accessor dereferences
 * fileView. The type property is always "file", and click opens the view's file selection screen.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.InputFileView;
import com.welmerex.gaea.client.html.view.View;

public class JSInputFileValue extends JSCtrlValue {
	private static final long serialVersionUID = -6521639368746655724L;

	private InputFileView fileView;

	/**
	 * 设置InputFileView
	 * 
	 * @param view
	 */
	public void setView(View view) {
		super.setView(view);
		// The cast fails with a ClassCastException for any view that is not an InputFileView.
		fileView = (InputFileView) view;
	}

	/*
	 * 设置disabled属性
	 */
	public void jsSet_disabled(boolean value) {
		// The flag is written directly and also passed to setDisabled; jsGet_disabled reads this
		// flag, not any other state of the view.
		fileView.isDisabled_ = value;
		fileView.setDisabled(value);
	}

	public String jsGet_id() {
		return fileView.getID();
	}

	public String jsGet_name() {
		return fileView.getName();
	}

	public boolean jsGet_disabled() {
		return fileView.isDisabled_;
	}

	public String jsGet_value() {
		return fileView.getValue();
	}

	public void jsSet_value(String value) {
		fileView.setValue(value);
	}
	
	public void jsFunction_blur() {
		fileView.setFocus(false);
	}

	public void jsFunction_focus() {
		fileView.setFocus(true);
	}
	public void jsFunction_click() {
		fileView.openFileSelectView();
	}
	
	public String getClassName() {
		return "JSInputFileValue";
	}

	public String jsGet_objName() {
		return "fileupload";
	}

	public String jsGet_type() {
		return "file";
	}

	public String jsGet_className() {
		return fileView.getCssClassName();
	}

	public void jsSet_className(String className) {
		fileView.setCssClassName(className);
	}

	public String jsGet_defaultpath() {
		return fileView.getDeFaultPath();
	}

	public void jsSet_defaultpath(String path) {
		fileView.setDeFaultPath(path);
	}

	public Object jsGet_style() {
		return super.jsGet_style();
	}
}
