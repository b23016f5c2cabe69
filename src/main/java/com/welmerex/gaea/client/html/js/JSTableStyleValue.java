/*
 * Script-facing style object for a table row or cell. Whichever of row_ or cell_ is set decides
 * the target, and row_ wins if both are. Each property lives in one of two places: the CSS table
 * of the rendered view (trView or tdView) under the CSS property name, or the plain field of the
 * row or cell model when no view exists. Setters on a view also clear its initial flag and fire a
 * preference change flagged for width and height. Setters on a model only store the value.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.core.event.EventObj;

public class JSTableStyleValue extends JSCtrlValue  {
	/**
	 * Whoever creates this object sets one of these two fields. With neither set, getters return
	 * an empty string and setters do nothing.
	 */
	public JSTableRowValue row_ = null;
	public JSTableCellValue cell_ = null;
	public String jsGet_backgroundColor() {
		String backgroundColor;
		if(row_ != null){
			if(row_.trView != null){
				// A row view without the property yields an empty string rather than null.
				backgroundColor = (String)row_.trView.cssTable_.getCSSTab().get("background-color");
				if(backgroundColor == null)
					backgroundColor = "";
			}
			else{
				backgroundColor = row_.tableRow.backgroundColor_;
			}
		}
		else if(cell_ != null){
			if(cell_.tdView != null){
				backgroundColor = (String)cell_.tdView.cssTable_.getCSSTab().get("background-color");
			}
			else{
				backgroundColor = cell_.tableCell.backgroundColor_;
			}			
		}
		else{
			 backgroundColor ="";
		}
		return backgroundColor;
	}
	public void jsSet_backgroundColor(String backgroungColor) {
		if(row_ != null){
			if(row_.trView != null){
				row_.trView.cssTable_.getCSSTab().put("background-color", backgroungColor);
				row_.trView.setInitial(false);
				EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
				event.changWidth = true;
				event.changHeight = true;
				row_.trView.preferenceChanged(event);
			}
			else{
				row_.tableRow.backgroundColor_ = backgroungColor;
			}
		}
		else if(cell_ != null){
			if(cell_.tdView != null){
				cell_.tdView.cssTable_.getCSSTab().put("background-color", backgroungColor);
				cell_.tdView.setInitial(false);
				EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
				event.changWidth = true;
				event.changHeight = true;
				cell_.tdView.preferenceChanged(event);
			}
			else{
				cell_.tableCell.backgroundColor_ = backgroungColor;
			}			
		}
	
	}
	public String jsGet_backgroundImage() {
		String backgroungImage;
		if(row_ != null){
			if(row_.trView != null){
				backgroungImage = (String)row_.trView.cssTable_.getCSSTab().get("background-image");
				if(backgroungImage == null)
					backgroungImage = "";
			}
			else{
				backgroungImage = row_.tableRow.backgroundImage_;
			}
		}
		else if(cell_ != null){
			if(cell_.tdView != null){
				backgroungImage = (String)cell_.tdView.cssTable_.getCSSTab().get("background-image");
			}
			else{
				backgroungImage = cell_.tableCell.backgroundImage_;
			}			
		}
		else{
			backgroungImage = "";
		}
		return backgroungImage;
	}
	public void jsSet_backgroundImage(String backgroundImage) {
		// A bare path is wrapped in CSS url() form before it is stored, for example "bg.png"
		// becomes "url(bg.png)", while "url(bg.png)" is kept as it is. The check is case-sensitive
		// and needs a non-null argument.
		if(!backgroundImage.startsWith("url(")){
			backgroundImage = "url("+backgroundImage+")";
		}
		if(row_ != null){
			if(row_.trView != null){
				row_.trView.cssTable_.getCSSTab().put("background-image", backgroundImage);
				row_.trView.setInitial(false);
				EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
				event.changWidth = true;
				event.changHeight = true;
				row_.trView.preferenceChanged(event);
			}
			else{
				row_.tableRow.backgroundImage_ = backgroundImage;
			}
		}
		else if(cell_ != null){
			if(cell_.tdView != null){
				cell_.tdView.cssTable_.getCSSTab().put("background-image", backgroundImage);
				cell_.tdView.setInitial(false);
				EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
				event.changWidth = true;
				event.changHeight = true;
				cell_.tdView.preferenceChanged(event);
			}
			else{
				cell_.tableCell.backgroundImage_ = backgroundImage;
			}			
		}
	
	}
	/**
	 * Display exists only for rows. On a cell style it always reads as an empty string, and
	 * jsSet_display ignores cells.
	 */
	public String jsGet_display() {
		String display;
		if(row_ != null){
			if(row_.trView != null){
				display = (String)row_.trView.cssTable_.getCSSTab().get("display");
				if(display == null)
					display = "";				
			}
			else{
				display = row_.tableRow.display_;			
			}
		}
		else{
			display = "";
		}
		return display;
	}
	public void jsSet_display(String display) {
		if(row_ != null){
			if(row_.trView != null){
				row_.trView.cssTable_.getCSSTab().put("display", display);	
				row_.trView.setInitial(false);
				EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
				event.changWidth = true;
				event.changHeight = true;
				// The event goes to the row's parent rather than to the row, so the enclosing
				// container re-measures after a row is shown or hidden.
				row_.trView.getParent().preferenceChanged(event);
			}
			else{
				row_.tableRow.display_ = display;				
			}
		}
	}
	
	// table cell
	public String jsGet_width() {
		// Width and height apply only to cells. On a row style they read as an empty string, and
		// the setters below ignore rows.
		String width;
		if(cell_ != null){
			if(cell_.tdView != null){
				width = (String)cell_.tdView.cssTable_.getCSSTab().get("width");				
			}
			else{
				width = cell_.tableCell.width_;			
			}
		}
		else{
			width = "";
		}
		return width;
	}
	public void jsSet_width(String width) {
		if(cell_ != null){
			if(cell_.tdView != null){
				cell_.tdView.cssTable_.getCSSTab().put("width", width);	
				cell_.tdView.setInitial(false);
				EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
				event.changWidth = true;
				event.changHeight = true;
				cell_.tdView.preferenceChanged(event);
			}
			else{
				cell_.tableCell.width_ = width;				
			}
		}
	}
	public String jsGet_height() {
		String height;
		if(cell_ != null){
			if(cell_.tdView != null){
			    height = (String)cell_.tdView.cssTable_.getCSSTab().get("height");			
			}
			else{
				height = cell_.tableCell.height_;			
			}
		}
		else{
			height = "";
		}
		return height;
	}
	public void jsSet_height(String height) {
		if(cell_ != null){
			if(cell_.tdView != null){
				cell_.tdView.cssTable_.getCSSTab().put("height", height);	
				cell_.tdView.setInitial(false);
				EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
				event.changWidth = true;
				event.changHeight = true;
				cell_.tdView.preferenceChanged(event);
			}
			else{
				cell_.tableCell.height_ = height;				
			}
		}
	}

}
