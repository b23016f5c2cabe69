/*
 * Exposes one menu or list entry to page scripts as a JS object named option, reading and writing
 * the fields of a single Option. One of three owning views is attached through its setter, which
 * also registers it as the base view. After each write, the setter pushes the change to whichever
 * owner is set: it refreshes that entry, redraws the owner, or updates the matching parsed
 * element's attributes. With no owner attached, writes change only the Option itself.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlIds;
import com.welmerex.gaea.client.html.view.ContextMenuView;
import com.welmerex.gaea.client.html.view.ESelectView;
import com.welmerex.gaea.client.html.view.Option;
import com.welmerex.gaea.client.html.view.SelectView;

import java.util.ArrayList;

/**
 * option对象的nativeJS对象值
 * 
 */

public class JSOptionValue extends JSCtrlValue{
	private static final long serialVersionUID = 6029788070560729604L;

	/**
	 * Starts as a fresh entry so the getters work before setOption swaps in the entry owned by a
	 * view.
	 */
	private Option option = new Option();

	/**
	 * Each method tests these owners in its own fixed order, so if more than one is set, only the
	 * first non-null one in that method's order is updated.
	 */
	private ContextMenuView contextMenuView;
	
	private ESelectView eSelectView;
	
	private SelectView selectView;
	
	public JSOptionValue(){}
	
	public JSOptionValue(JSWindowValue glob,Object[] os){
	}
	
	public void setOption(Option option){
		this.option=option;
	}
	
	public void setContextMenuView(ContextMenuView contextMenuView){
		super.setView(contextMenuView);
		this.contextMenuView=contextMenuView;
	}
	
	public void setEselectView(ESelectView eSelectView){
		super.setView(eSelectView);
		this.eSelectView=eSelectView;
	}
	
	
	public void setSelectView(SelectView selectView){
		super.setView(selectView);
		this.selectView=selectView;
	}

	public boolean jsGet_disabled() {
		return option.optionDisabled;
	}

	/**
	 * Only the context menu re-renders the single entry; the extended select redraws as a whole,
	 * and a plain select is not refreshed here.
	 */
	public void jsSet_disabled(boolean disabled) {
		option.optionDisabled=disabled;
		if(contextMenuView!=null){
			contextMenuView.refreash(option);
		}else if(eSelectView!=null){
			eSelectView.refreshUI();
		}
	}
	
	/**
	 * Reads are case-insensitive: a stored "_SELF" is returned as is, while any other value, such
	 * as "frame1", is reported as "_blank".
	 */
	public String jsGet_target(){
		if(option.optionTarget.equalsIgnoreCase("_blank")
				||option.optionTarget.equalsIgnoreCase("_self")
				||option.optionTarget.equalsIgnoreCase("_parent")
				||option.optionTarget.equalsIgnoreCase("_top")){
			return option.optionTarget;
		}else{
			return "_blank";
		}
	}
	
	/**
	 * Unlike the getter, this check is case-sensitive, so "_SELF" or null is stored as "_blank";
	 * "_blank" itself also goes through the else branch and gets the same value.
	 */
	public void jsSet_target(String target){
		if("_self".equals(target) || "_parent".equals(target) || "_top".equals(target)){
			
		}else{
			target = "_blank";
		}
		option.optionTarget=target;
		if(contextMenuView!=null){
			contextMenuView.refreash(option);
		}
		
	}
	public String jsGet_id(){
		return option.optionId;
	}
	
	public void jsSet_id(String id){
		option.optionId=id;
		if(contextMenuView!=null){
			contextMenuView.refreash(option);
		}
	}
	/**
	 * Asks the owners for the entry's position in the order context menu, plain select, extended
	 * select, then falls back to the index kept on the Option; -1 comes back only when option is
	 * null.
	 */
	public int jsGet_index(){
		if(contextMenuView!=null){
			return contextMenuView.getIndex(option);
		}
		if(selectView!=null){
			return selectView.getIndex(option);
		}
		if(eSelectView!=null){
			return eSelectView.getIndex(option);
		}
		if(option!=null){
			return option.index;
		}
		return -1;
	}
	public boolean jsGet_selected(){
		return option.optionSelected;
	}
	
	/**
	 * A plain select always stores the flag; selecting applies the entry's index as the selected
	 * index, and clearing passes -1, which selects no entry. An extended select with one or no
	 * entries accepts only selecting: a false there leaves both the flag and the selection
	 * untouched. With more entries, the flag is stored and the index re-applied either way.
	 */
	public void jsSet_selected(boolean selected){
		if(selectView!=null){
			if(selected==true){
				option.optionSelected=true;
				selectView.setSelectedIndex(selectView.getIndex(option));
			}else{
				option.optionSelected=selected;
				selectView.setSelectedIndex(-1);
			}
		}
		else if(eSelectView!=null){
			if(eSelectView.getLength()<=1){
				if(selected==true){
					option.optionSelected=true;
					eSelectView.setSelectedIndex(eSelectView.getIndex(option));
				}
			}else{
				option.optionSelected=selected;
				eSelectView.setSelectedIndex(eSelectView.getIndex(option));
			}
			
		}else{	
			option.optionSelected=selected;
		}
		
	}
	public String jsGet_onclick(){
		return option.optionOnClick;
	}
	
	public void jsSet_onclick(String onclick){
		option.optionOnClick=onclick;
		if(contextMenuView!=null){
			contextMenuView.refreash(option);
		}
	}
	

	public String jsGet_text(){
		return option.optionText;
	}
	
	/**
	 * The plain select gets the new text through setOption and then redraws; the extended select
	 * is not notified.
	 */
	public void jsSet_text(String text){
		option.optionText=text;
		if(contextMenuView!=null){
			contextMenuView.refreash(option);
		}else if(selectView!=null){
			selectView.setOption(text);
			selectView.refreshUI();
		}
	}
	/**
	 * An option inside an extended select always reports an empty value, though the stored value
	 * is kept and can still be set.
	 */
	public String jsGet_value(){
		if(eSelectView!=null){
			return "";
		}
		return option.optionValue;
	}
	
	public void jsSet_value(String value){
		option.optionValue=value;
		if(contextMenuView!=null){
			contextMenuView.refreash(option);
		}
	}
	
	public String jsGet_urltype(){
		
		if(option!=null){
			return option.optionUrlType;
		}else{
			return "normal";
		}
	}
	
	/**
	 * Copies the new type both to the owner's list entry and to the owner's parsed element, so the
	 * two stay in step.
	 */
	public void jsSet_urltype(String urltype){
		option.optionUrlType=urltype;
		
		if(selectView!=null){
			setOptionUrlType(option, selectView.optionsList, selectView.pElement_);
		}else if(eSelectView!=null){
			setOptionUrlType(option, eSelectView.optionsList, eSelectView.pElement_);
		}else if(contextMenuView!=null){
			setOptionUrlType(option, contextMenuView.itemList, contextMenuView.pElement_);
		}
	}
	
	public String jsGet_filename(){
		String filename = "";
		if(option!=null){
			filename = option.downloadFileName;
		}
		return filename;
	}
	
	public void jsSet_filename(String filename){
		option.downloadFileName=filename;
		
		if(selectView!=null){
			setOptionFilename(option, selectView.optionsList, selectView.pElement_);
		}else if(eSelectView!=null){
			setOptionFilename(option, eSelectView.optionsList, eSelectView.pElement_);
		}else if(contextMenuView!=null){
			setOptionFilename(option, contextMenuView.itemList, contextMenuView.pElement_);
		}
		
		
	}
	
	/**
	 * Looks the option up in the list by equals and copies its url type to that list entry. It
	 * then scans the direct children of pElem for the first one whose string attribute 201 equals
	 * the option value and whose first child's attribute 201 equals the option text, and writes
	 * the type into that child's attribute 287. A child with no first child matches only when the
	 * text is empty, and a null value or text never matches. Returns early when the list is null,
	 * empty or lacks the option, or when pElem has no children.
	 */
	public void setOptionUrlType(Option option, ArrayList<Option> optionList, Element pElem) {
		if(optionList==null || optionList.size()<=0 || optionList.indexOf(option)<0) {
			return;
		}
		
		Option item = optionList.get(optionList.indexOf(option));
		if(item==null) {
			return;
		}
		item.optionUrlType = option.optionUrlType;
		
		int nCount = pElem.getElementCount();
		if(nCount<=0) {
			return;
		}
		
		Element pItemElem;
		String curOptionName;
		String curOptionValue;
		Element curChildElem;
		for(int i=0; i<nCount; i++){
			pItemElem = pElem.getElement(i);
			AttributeSet attrs = pItemElem.attributes_;
			curOptionValue = attrs.getAttribute_Str(HtmlIds.ATTR_VALUE, "");
			curOptionName = "";
			curChildElem = pItemElem.getElement(0); 
			if(curChildElem!=null)
				curOptionName = curChildElem.attributes_.getAttribute_Str(HtmlIds.ATTR_VALUE, "");
			
			if(curOptionValue.equals(option.optionValue) && curOptionName.equals(option.optionText)){
				pItemElem.attributes_.setAttribute(287, option.optionUrlType);
				break;
			}
		}
	}
	
	/**
	 * Uses the same lookup and element scan as setOptionUrlType, but carries the download file
	 * name and writes it into attribute 357 of the first matching child.
	 */
	public void setOptionFilename(Option option, ArrayList<Option> optionList, Element pElem) {
		if(optionList==null || optionList.size()<=0 || optionList.indexOf(option)<0) {
			return;
		}
		
		Option item = optionList.get(optionList.indexOf(option));
		if(item==null) {
			return;
		}
		item.downloadFileName = option.downloadFileName;
		
		int nCount = pElem.getElementCount();
		if(nCount<=0) {
			return;
		}
		
		Element pItemElem;
		String curOptionName;
		String curOptionValue;
		Element curChildElem;
		for(int i=0; i<nCount; i++){
			pItemElem = pElem.getElement(i);
			AttributeSet attrs = pItemElem.attributes_;
			curOptionValue = attrs.getAttribute_Str(HtmlIds.ATTR_VALUE, "");
			curOptionName = "";
			curChildElem = pItemElem.getElement(0); 
			if(curChildElem!=null)
				curOptionName = curChildElem.attributes_.getAttribute_Str(HtmlIds.ATTR_VALUE, "");
			
			if(curOptionValue.equals(option.optionValue) && curOptionName.equals(option.optionText)){
				pItemElem.attributes_.setAttribute(357, option.downloadFileName);
				break;
			}
		}
	}

	/**
	 * Returns the wrapped Option entry itself.
	 */
	public Option getView(){
		return option;
	}

	@Override
	public Object jsGet_style() {
		return super.jsGet_style();
	}

	@Override
	public String getClassName() {
		return "Option";
	}
	
	public String jsGet_objName(){
		return "option";
	}
	
}
