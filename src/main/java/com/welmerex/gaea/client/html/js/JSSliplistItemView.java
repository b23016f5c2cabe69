/*
 * Exposes one slip-list item view to scripts as properties and functions. setView binds the
 * wrapped SliplistItemView, and every accessor after that reads or writes through that reference,
 * so setView must run before any script access. Getters mostly read the view's attribute set by
 * numeric key, or its public fields. Setters hand the value to the view's own change or set
 * methods. setType only affects the object name reported to scripts.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.model.HtmlIds;
import com.welmerex.gaea.client.html.view.LineItemView;
import com.welmerex.gaea.client.html.view.SliplistItemView;
import com.welmerex.gaea.client.html.view.View;

public class JSSliplistItemView extends JSCtrlValue{
	private static final long serialVersionUID = 6101502290891372570L;
	private SliplistItemView listItemVie ;
	private String type_ = "";
	
	/**
	 * Keeps both the superclass binding and a typed reference; the cast throws ClassCastException
	 * if the view is not a SliplistItemView.
	 */
	public void setView(View view_){
		super.setView(view_);
		listItemVie = (SliplistItemView)view_;
	}
	public void setType(String type){
		this.type_ = type;
	}
	/**
	 * The attribute getters here return the stored string trimmed, and an empty string when the
	 * attribute is absent, never null.
	 */
	public String jsGet_icon() {
		return listItemVie.set.getAttribute_Str(258, "").trim();
	}
	public void jsSet_icon(String icon) {
		listItemVie.changeIcon(icon);
	}
	public String jsGet_clickicon() {
		return listItemVie.set.getAttribute_Str(279, "").trim();
	}
	public void jsSet_onlongclick(String onlongclick) {
		listItemVie.setOnLongclick(onlongclick);
	}
	public String jsGet_onlongclick() {
		return listItemVie.set.getAttribute_Str(607, "").trim();
	}
	public void jsSet_href(String href) {
		listItemVie.setHref(href);
	}
	public String jsGet_href() {
		return listItemVie.set.getAttribute_Str(HtmlIds.ATTR_HREF, "").trim();
	}
	public void jsSet_iconhref(String iconhref) {
		listItemVie.setIconHref(iconhref);
	}
	public String jsGet_iconhref() {
		return listItemVie.set.getAttribute_Str(272, "").trim();
	}
	public void jsSet_riconhref(String riconhref) {
		listItemVie.setRIconHref(riconhref);
	}
	public String jsGet_riconhref() {
		return listItemVie.set.getAttribute_Str(282, "").trim();
	}
	public void jsSet_clickicon(String clickicon) {
		listItemVie.changeClickIcon(clickicon);
	}
	public String jsGet_ricon() {
		return listItemVie.set.getAttribute_Str(277, "").trim();
	}
	public void jsSet_ricon(String ricon) {
		listItemVie.changeRicon(ricon);
	}
	public String jsGet_clickricon() {
		return listItemVie.set.getAttribute_Str(278, "").trim();
	}
	public void jsSet_clickricon(String clickricon) {
		listItemVie.changeClickRicon(clickricon);
	}
	/**
	 * A null caption is ignored, so the current caption stays in place.
	 */
	public void jsSet_caption(String caption) {
		if(caption != null){
			listItemVie.setCaption(caption);
		}
	}
	public String jsGet_caption() {
		return listItemVie.caption_;
	}
	/**
	 * Unlike the other caption setters, this one writes the field directly. It therefore clears
	 * isInitial_ and calls refresh so the view picks up the new text. Null is ignored.
	 */
	public void jsSet_rcaption(String rCaption_) {
		if(rCaption_ != null){
			listItemVie.rCaption_ = rCaption_;
			listItemVie.isInitial_ = false;
			listItemVie.refresh();
		}
	}
	
	public void jsSet_sndcaption(String sndcaption) {
		if(sndcaption != null){
			listItemVie.setSndCaption(sndcaption);
			listItemVie.refresh();
		}
	}
	public String jsGet_sndcaption() {
		return listItemVie.sndCaption_;
	}

	public String jsGet_rcaption() {
		return listItemVie.rCaption_;
	}
	public void jsSet_checkbox(boolean checkbox) {
		listItemVie.setCheckBoxShow(checkbox);
	}
	public boolean jsGet_checkbox() {
		return listItemVie.checkboxType_ != LineItemView.LINEITEM_CHECKBOXAYOUT_NULL;
	}
	public void jsSet_value(String value) {
		listItemVie.setValue(value);
	}
	public String jsGet_value() {
		return listItemVie.value_;
	}
	public void jsSet_ricontext(String ricontext) {
		listItemVie.setRiconText(ricontext);
	}
	public String jsGet_ricontext() {
		return listItemVie.getRiconText();
	}
	/**
	 * Only invalidates for a repaint; no preference-change event is fired here.
	 */
	public void jsSet_checked(boolean checked) {
		listItemVie.isCheckboxSelected_ = checked;
		listItemVie.invalidate();
	}
	public boolean jsGet_checked() {
		return listItemVie.isCheckboxSelected_; 
	}
	public String jsGet_id() {
		return listItemVie.getId();
	}
	public String jsGet_name() {
		return listItemVie.getName();
	}
	public String jsGet_className() {
		return listItemVie.getCssClassName();
	}
	public void jsSet_className(String className) {
		listItemVie.setCssClassName(className);
	}
	
	/**
	 * Any type other than "oneline" reports the two-line name, including the default empty string
	 * when setType was never called.
	 */
	public String jsGet_objName() {
		if(type_.equals("oneline")){
			return "sliplistitemoneline";
		}else{
			return "sliplistitemtwoline";
		}
	}
	public Object jsGet_style() {
		return super.jsGet_style();
	}
	/**
	 * Hides the item first, then fires a preference change with width and height both flagged.
	 * Only after that does it detach the item with removeSelf.
	 */
	public void jsFunction_remove() {
		style.jsSet_display("none");	
		EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
		event.changWidth = true;
		event.changHeight = true;
		listItemVie.preferenceChanged(event);
		listItemVie.removeSelf();
	}
	 public String getClassName()
     {
             return "JSSliplistItemView";
     }
}
