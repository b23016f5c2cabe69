/*
 * Wraps a page view as the script object page, forwarding show, refresh, markup and CSS class
 * access to it and turning scroll calls into scroll events. setView must run before any other
 * member, because every method goes through the PageView it stores. Each scroll call takes exactly
 * one argument and ignores an empty one. It then builds a ScrollPageEvent with a type code and the
 * page window and hands it to the page view.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.ScrollPageEvent;
import com.welmerex.gaea.client.html.view.PageView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Utils;

/**
 * Page页面对象的nativeJS对象
 * 
 * 
 */
public class JSPageView extends JSCtrlValue {
	private static final long serialVersionUID = -1554179971824659302L;

	private PageView pageView;

	/**
	 * The view is cast without a check, so anything other than a PageView fails here with
	 * ClassCastException.
	 */
	@Override
	public void setView(View view) {
		super.setView(view);
		pageView = (PageView) view;
	}
	
	public String jsGet_id() {
		return pageView.getID();
	}
	
	/*
	 * 显示当前页面
	 * */
	public void jsFunction_show(){
		pageView.show();
	}
	
	public void jsFunction_refresh(){
		pageView.refresh();
	}
	
	public boolean jsGet_isShow(){
		return pageView.isPageShow();
	}
	
	public String jsGet_innerHTML(){
		return pageView.getInnerHtml();
	}
	
	public void jsSet_innerHTML(String html){	
		pageView.setInnerHtml(html,window_.context_);
	}
	
	public java.lang.String jsGet_className(){
		return pageView.getCssClassName();
	}
	    
	public void jsSet_className(String className){
		pageView.setCssClassName(className);
	}

	/**
	 * A missing second argument means position 0; missing markup returns false without touching
	 * the page.
	 */
	public boolean jsFunction_append(Object[] args) {
		String html = JSUtil.getParamString(args, 0);
		Integer pos = JSUtil.getParamInteger(args, 1);
		
		boolean ret = false;
		if(html==null){
			return ret;
		}
		
		if(pos==null){
			pos = 0;
		}
		ret = pageView.appendHtml(html,pos);
		return ret;
	}
	
	/**
	 * The keywords bottom, top and middle, in any case, set a move status. Anything else is parsed
	 * as a number with 0 as the default and clamped at 0, so "-40" scrolls to 0 and "250" to 250.
	 */
	public void jsFunction_scrollTo(Object[] args){
		String y="";
		
		if(args.length!=1){
			return;
		}else{
			y = JSUtil.getParamString(args, 0);
		}
		
		if(y==null||y.length()<=0)
			return;
		
		ScrollPageEvent event = new ScrollPageEvent();
		// 滚动到指定纵坐标
		event.type_ = 1;
		event.pPage_ = glob_.getPageWindow();
		if(y.equalsIgnoreCase("bottom")){
			event.lParam_ = EventObj.MoveStatus.MoveDown;
		}else if(y.equalsIgnoreCase("top")){
			event.lParam_ = EventObj.MoveStatus.MoveUP;
		}else if(y.equalsIgnoreCase("middle")){
			event.lParam_ = EventObj.MoveStatus.MoveToCenter;
		}else{
			int yNum = Utils.parseToInt(y, 0);
			event.wParam_ = yNum>0?yNum:0;
		}
		
		pageView.handleScrollPageEvent(event);
	}
	
	/**
	 * The offset is not clamped, so a negative value such as "-30" is passed on unchanged.
	 */
	public void jsFunction_scrollBy(Object[] args){
		String addy ="";
		
		if(args.length!=1){
			return;
		}else{
			addy = JSUtil.getParamString(args, 0);
		}
		
		if(addy==null||addy.length()<=0)
			return;
		
		ScrollPageEvent event = new ScrollPageEvent();
		// 按偏移量滚动
		event.type_ = 2;
		event.wParam_ = Utils.parseToInt(addy, 0);
		event.pPage_ = glob_.getPageWindow();
		
		pageView.handleScrollPageEvent(event);
	}
	
	/**
	 * The id is sent as given; nothing here checks that a control with that id exists.
	 */
	public void jsFunction_scrollToCtrl(Object[] args){
		String ctrlID="";
		
		if(args.length!=1){
			return;
		}else{
			ctrlID = JSUtil.getParamString(args, 0);
		}
		
		if(ctrlID==null||ctrlID.length()<=0)
			return;
		
		ScrollPageEvent event = new ScrollPageEvent();
		// 滚动到指定控件
		event.type_ = 0;
		event.ctrlID_ = ctrlID;
		event.pPage_ = glob_.getPageWindow();
		
		pageView.handleScrollPageEvent(event);
	}
	
	@Override
	public String getClassName() {
		return "JSPageView";
	}
	
	public String jsGet_objName() {
		return "page";
	}
	
}
