/*
 * Wraps a TabbarView for scripts: the selection index, the id, inner HTML, and lookups that return
 * tab cells. Each lookup builds a fresh JSTabbarCellValue holding the tab's position, its TabCell
 * and the owning tabbar. Wrappers are not cached, so two calls give distinct objects for the same
 * tab.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.TabbarView;
import com.welmerex.gaea.client.html.view.View;

import java.util.ArrayList;

import org.mozilla.javascript.NativeArray;

public class JSTabbarValue extends JSCtrlValue {
	private static final long serialVersionUID = 5609666942467393296L;
	private  TabbarView tabbar;
	public void setView(View view_){
		super.setView(view_);
		tabbar = (TabbarView)view_;
		
	}
   public  int jsGet_selectedIndex(){
	   return tabbar.selectIndex_;
   }
   public void jsSet_selectedIndex(int index){
	   tabbar.setSelectIndex(index); 
   }
   public String jsGet_id(){
	   return tabbar.getId();
   }
   /**
    * Wrappers are made in list order, so each array position matches that wrapper's index_. An
    * empty tab list yields an empty array.
    */
   public Object jsFunction_getTabs(){
	   ArrayList<TabbarView.TabCell> list = tabbar.tablist_;
	   int size = list.size();
	   ArrayList<Object> tabs = new ArrayList<Object>(size);
	   for(int i = 0 ; i < size ; i++){
		   JSTabbarCellValue value = new JSTabbarCellValue();
		   TabbarView.TabCell cell = list.get(i);
		   value.index_ = i;
		   value.cell_ = cell; 
		   value.tabbarView_ = tabbar;
		   tabs.add(value);
	   }
	  return   JSUtil.newArray(tabs);
   }
   /**
    * When the first argument yields no integer, this returns null. An index outside 0..size-1,
    * negatives included, also returns null because no loop position matches it.
    */
   public Object jsFunction_getTabByIndex(Object[] Parameters){
		int i = 0;
		Integer index = JSUtil.getParamInteger(Parameters, i++);
		if(index == null){
			return null;
		}
		int _size =tabbar.tablist_.size();
		for(int j=0; j<_size; j++){
			TabbarView.TabCell tabCell = tabbar.tablist_.get(j);
			if(j==index.intValue()){
				   JSTabbarCellValue value = new JSTabbarCellValue();
				   value.index_ = j;
				   value.cell_ = tabCell;
				   value.tabbarView_ = tabbar;
				   return value;
			}
		}		
		return null;
	}
   /**
    * Matches id_ case-insensitively and returns the first tab that matches, so with duplicate ids
    * the later tabs are unreachable here. No match returns null.
    */
   public Object jsFunction_getTab(Object[] Parameters){
		int i = 0;
		String id = JSUtil.getParamString(Parameters, i++);
		if(id == null || id.length() < 0){
			return null;
		}
		int _size =tabbar.tablist_.size();
		for(int j=0; j<_size; j++){
			TabbarView.TabCell tabCell = tabbar.tablist_.get(j);
			if(tabCell.id_.equalsIgnoreCase(id)){
				   JSTabbarCellValue value = new JSTabbarCellValue();
				   value.index_ = j;
				   value.cell_ = tabCell;
				   value.tabbarView_ = tabbar;
				   return value;
			}
		}		
		return null;
	}
   public void jsSet_innerHTML(String innerHTML) {
	   tabbar.innerHTML(innerHTML);
   }
   /**
    * The optional second argument decides where the text goes and which mode code appendHTML
    * receives. Example: 0 sets innerHtml to old plus html and passes -1. 1 sets innerHtml to html
    * plus old and passes 0. A missing argument passes -1 without touching innerHtml. Any other
    * number is passed unchanged, also without touching innerHtml.
    */
   public boolean jsFunction_append(Object[] Parameters){
		int i = 0;
		String htmlString = JSUtil.getParamString(Parameters, i++);
		Integer type = JSUtil.getParamInteger(Parameters, i++);
		if(type == null){
			type = -1;
		}
		if(type == null||type == 0){
			tabbar.innerHtml = tabbar.getinnerHTML() + htmlString;
			type = -1;
		}
		if(type ==1){
			tabbar.innerHtml = htmlString + tabbar.getinnerHTML() ;
			type = 0;
		}
	   return  tabbar.appendHTML(htmlString, type);
	}
   public String jsGet_innerHTML(){
		return tabbar.getinnerHTML();
   }
   public String getClassName()
   {
           return "JSTabbarValue";
   }
   public String jsGet_objName() {
			return "tabbar";
		}
}
