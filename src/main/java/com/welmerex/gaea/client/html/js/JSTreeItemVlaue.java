/*
 * Wraps a single Tree_Item of a TreeView as a script object. Scripts can read and write its id,
 * value, caption, links, checkbox state and expansion state, and can expand, collapse, add, remove
 * or click items. pItem is the wrapped item and pTree_ the owning view, supplied by setTreeItem or
 * setView. Mutators refresh or repaint only when pTree_ is present, so an unattached item changes
 * without any redraw. Wrappers for related items are cached in pItem.jsTreeItemMap_, so the same
 * Tree_Item keeps returning the same script object. Most accessors return a default when pItem is
 * null, but text, open and iscollapse require a non-null pItem.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.TreeView;
import com.welmerex.gaea.client.html.view.TreeView.TreeInfo;
import com.welmerex.gaea.client.html.view.TreeView.Tree_Item;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;

import org.mozilla.javascript.NativeArray;

/**
 * JS Tree控件子项操作类
 * 
 */
public class JSTreeItemVlaue extends JSCtrlValue{
    /**
     * Tree_Item控件对象
     */
    public Tree_Item pItem = new Tree_Item();

    /**
     * The owning view, used for refresh, invalidate, click dispatch and checkbox information. It
     * stays null until setTreeItem(item, tree) or setView assigns it.
     */
    public TreeView pTree_;

    public JSTreeItemVlaue() {
    }

    /**
     * Leaves pItem as a fresh Tree_Item and pTree_ as null. Both are assigned later through
     * setTreeItem or setView.
     */
    public JSTreeItemVlaue(JSWindowValue value, Object[] os) {
    }

    /**
     * Looks up treeItem in this wrapper's own pItem.jsTreeItemMap_, not in treeItem's map. On a
     * miss it creates a wrapper bound to treeItem and pTree_ and stores it, so later lookups of
     * the same key return that same object.
     */
    private JSTreeItemVlaue getJSTreeItem(Tree_Item treeItem) {
        JSTreeItemVlaue jsTree = null;
        if (pItem.jsTreeItemMap_.containsKey(treeItem)) {
            jsTree = (JSTreeItemVlaue) pItem.jsTreeItemMap_.get(treeItem);
        } else {
            jsTree = new JSTreeItemVlaue();
            jsTree.setTreeItem(treeItem,pTree_);
            pItem.jsTreeItemMap_.put(treeItem, jsTree);
        }
        return jsTree;
    }

    public String jsGet_id() {
        String sID = "";
        if (pItem != null)
            sID = pItem.sID;
        return sID;
    }

    public void jsSet_value(String sValue) {
        if (pItem != null)
            pItem.sValue = sValue;
    }

    public String jsGet_value() {
        String sValue = "";
        if (pItem != null)
            sValue = pItem.sValue;
        return sValue;
    }

    public void jsSet_text(String sCaption) {
        if (pItem == null)
            return;
        pItem.sCaption = sCaption;
        // isMeasureText is reset to false before the refresh, so the view treats the new caption
        // as not yet measured.
        pItem.isMeasureText = false;
        if (pTree_ != null)
            pTree_.refresh();
    }

    public String jsGet_text() {
        return pItem.sCaption;
    }

    public boolean jsGet_open() {
        return pItem.GetDeploy();
    }

    public Object jsGet_parentNode() {
        if (pItem != null && pItem.pTreeItemParent != null) {
            // Takes the cached wrapper keyed by pItem itself and rebinds it to
            // pItem.pTreeItemParent. That cache entry then refers to the parent item. An item
            // with no parent gets null.
            JSTreeItemVlaue value = getJSTreeItem(pItem);
            value.setTreeItem(pItem.pTreeItemParent,pTree_);
            return value;
        }
        return null;
    }

    public Object jsGet_childNodes() {
        if (pItem != null) {
            int count = pItem.GetChildCount();
            // Walks the first GetChildCount entries of clildList, reusing cached wrappers and
            // rebinding each one to its child and the current tree. An item with no children
            // yields an empty NativeArray.
            ArrayList<JSTreeItemVlaue> valueList = new ArrayList<JSTreeItemVlaue>(count);
            for (int i = 0; i < count; i++) {
                Tree_Item childItem = pItem.clildList.get(i);
                JSTreeItemVlaue value = getJSTreeItem(childItem);
                value.setTreeItem(childItem,pTree_);
                valueList.add(value);
            }
            return new NativeArray(valueList.toArray());
        }
        return null;
    }
    
    public void jsSet_target(String target){
        if (pItem == null)
            return;
        // The target is stored as the type returned by Utils.getTargetTypebyString, not as the raw
        // string. jsGet_target converts it back, so the string read can differ from the one
        // written.
        pItem.target = Utils.getTargetTypebyString(target);
    }
    
    public String jsGet_target(){
        if (pItem == null)
            return "";
        return Utils.getTargetType(pItem.target);
    }
    
    public void jsSet_href(String sHerf){
        if (pItem == null)
            return;
        pItem.sHerf = sHerf;        
    }
    
    public String jsGet_href(){
        if(pItem == null|| pItem.sHerf == null){
            return "";
        }
        return pItem.sHerf;
    }

	public void jsSet_collapsehref(String herf) {
		if (pItem == null)
			return;
		pItem.collapsehref = herf;
	}
    
    public String jsGet_collapsehref(){
        if(pItem == null|| pItem.collapsehref == null)
            return "";
        return pItem.collapsehref;
    }
    
    public void jsSet_collapsetarget(String target){
        if (pItem == null)
            return;
        // Unlike target, the value is stored raw, and normalisation happens only in
        // jsGet_collapsetarget.
        pItem.collapsetarget = target;
    }
    
    public String jsGet_collapsetarget(){
        if(pItem == null)
            return "";
        String tar = pItem.collapsetarget;
        // unknown non-null targets fall back to "_blank"
        if (tar == null);
        else if (tar.equalsIgnoreCase("_blank"));
        else if (tar.equalsIgnoreCase("_self"));
        else if (tar.equalsIgnoreCase("_parent"));
        else if (tar.equalsIgnoreCase("_top"));
        else
            tar = "_blank";
        return tar;
    }

    public void setTreeItem(Tree_Item treeItem) {
        pItem = treeItem;
    }
    
    public void setTreeItem(Tree_Item treeItem,TreeView tree) {
        // The two-argument form binds both the item and the tree. The one-argument form above
        // leaves pTree_ unchanged.
        pItem = treeItem;
        pTree_ = tree;
    }

    public void jsFunction_collapse() {
        if (pItem != null) {
            // The single and "All" variants differ only in the second argument passed to
            // SetDeploy: false here, true in collapseAll and expandAll.
            pItem.SetDeploy(false, false);
            if (pTree_ != null)
                pTree_.refresh();
        }

    }

    public void jsFunction_expand() {
        if (pItem != null) {
            pItem.SetDeploy(true, false);
            if (pTree_ != null)
                pTree_.refresh();
        }
    }

    public void jsFunction_collapseAll() {
        if (pItem != null) {
            pItem.SetDeploy(false, true);
            if (pTree_ != null)
                pTree_.refresh();
        }
    }

    public void jsFunction_expandAll() {
        if (pItem != null) {
            pItem.SetDeploy(true, true);
            if (pTree_ != null)
                pTree_.refresh();
        }
    }

    public void jsFunction_removeTreeItemAt(Object[] args) {
        Integer index = JSUtil.getParamInteger(args, 0);
        // When getParamInteger yields null, nothing is removed and no refresh happens.
        if (index == null) {
            return;
        }
        if (pItem != null)
            pItem.removeTreeItemAt(pItem, index);
        
        if (pTree_ != null)
            pTree_.refresh();
    }

    public void jsFunction_addTreeItem(Object[] args) {
        // args[0] is cast directly to JSTreeItemVlaue, so the caller must pass a tree-item
        // wrapper.
        JSTreeItemVlaue treeItem = (JSTreeItemVlaue) args[0];
        if (treeItem == null)
            return;
        if (treeItem.pItem == null)
            return;
        // The new child inherits this item's checkBoxType_ unless a script already called
        // jsSet_checkbox on it, in which case its own setting is kept.
        if(!treeItem.pItem.isJSSetCheckBox_){
            treeItem.pItem.checkBoxType_ = pItem.checkBoxType_;
        }

        this.pItem.addTreeItem(null,treeItem.pItem);
        // Registering the caller's wrapper in this item's cache makes childNodes later return that
        // same script object for the new child.
        this.pItem.jsTreeItemMap_.put(treeItem.pItem, treeItem);
        if (pTree_ != null)
            pTree_.refresh();
    }
    
    public void jsFunction_checkboxClick() {
        if (pItem == null || pTree_ == null)
            return;
       pTree_.checkboxClick(pItem);
    }
    
    public void jsFunction_collapseClick() {
        if (pItem == null || pTree_ == null)
            return;
       pTree_.collapseClick(pItem);
    }
    
    public void jsFunction_click() {
        if (pItem == null || pTree_ == null)
            return;
       pTree_.click(pItem); 
    }
    
    public void jsSet_isSelected(String isSel){
        TreeInfo treeInfo = new TreeInfo();
        // The TreeInfo is filled from the tree only when one is attached; otherwise a blank
        // TreeInfo decides isHasCheckBox.
        if(pTree_!=null)
            pTree_.getTreeInfo(treeInfo);
        boolean isHasChecbox = pItem != null && pItem.isHasCheckBox(treeInfo);
        // Only the text "true", in any case, selects. For example, "TRUE" selects, while "1" or
        // "yes" deselects.
        boolean sel = "true".equalsIgnoreCase(isSel);
        // An item without a checkbox is left unchanged. With a tree attached, the selection also
        // goes through setSelected and a repaint.
        if (pItem != null && isHasChecbox)
            pItem.isCheckBox = sel;
        if (pItem != null && pTree_ != null&&isHasChecbox) {
            pTree_.setSelected(pItem, sel);
            pTree_.invalidate();
            
        }
        
    }
    
    public boolean jsGet_isSelected(){  
        boolean isSel = false;
        if(pItem!=null){           
           isSel = pItem.isCheckBox;          
        }
        
        return isSel;
    }
    
    public void jsSet_checkboxhref(String herf){
        if(pItem==null)
            return;
        pItem.checkBoxHref = herf;        
    }
    
    public boolean jsGet_iscollapse() {
        return pItem.iscollapse;
    }

    public void jsSet_iscollapse(boolean expanded) {
        // The value is stored and the tree refreshed only when it actually changes, so repeated
        // identical writes cause no redraw.
        if(pItem.iscollapse!=expanded){
            pItem.iscollapse = expanded;
            if(pTree_!=null)
                pTree_.refresh();
        }
    }
    
    public boolean jsGet_checkbox(){
        TreeInfo treeInfo = new TreeInfo();
        if(pTree_!=null)
            pTree_.getTreeInfo(treeInfo);
        if(pItem==null)
            return false;        
        return pItem.isHasCheckBox(treeInfo);        
    }
    
    public void jsSet_checkbox(boolean ischeckbox){
        if(pItem==null)
            return;
        // Setting isJSSetCheckBox_ makes a later addTreeItem keep this item's checkbox choice
        // instead of copying the parent's checkBoxType_.
        pItem.isJSSetCheckBox_=true;
        pItem.setHasCheckBox(ischeckbox);
        if(pTree_!=null)
            pTree_.refresh();
    }
   
    public String jsGet_checkboxhref(){
        if(pItem == null)
            return "";
        return pItem.checkBoxHref;
    }
    
    public void jsSet_checkboxtarget(String target){
        if(pItem==null)
            return;
        pItem.checkBoxHrefTarget = target;       
    }
    
    public String jsGet_checkboxurltype(){
        // Returns "normal" only when pItem is null; otherwise the stored field is returned as is.
        if(pItem == null)
            return "normal";
        return pItem.checkBoxHrefUrlType;
    }
    
    public void jsSet_checkboxurltype(String urlType){
        if(pItem==null)
            return;
        pItem.checkBoxHrefUrlType = urlType;        
    }
    
    public String jsGet_checkboxtarget(){
        // Returns "_blank" only when pItem is null; otherwise the stored target is returned
        // unnormalised.
        if(pItem==null)
            return "_blank";
        return pItem.checkBoxHrefTarget;
    }

    public void jsSet_id(String id) {
        if (pItem != null)
            pItem.sID = id;
    }
    
    @Override
    public Object jsGet_style() {
        return super.jsGet_style();
    }
    

    public Object jsFunction_getNextSibling() {
        // Both sibling functions always return null.
        return null;
    }

    public Object jsFunction_getPreviousSibling() {
        return null;
    }

    @Override
    public void setView(View view) {
        // Views that are not TreeView are ignored. This override does not call super.
        if (view instanceof TreeView) {
            pTree_ = (TreeView) view;
        }

    }

    @Override
    public String getClassName() {
        return "TreeItem";
    }

    public String jsGet_objName() {
        return "treeitem";
    }

    @Override
    public String toString() {
        return "Object TreeItem";
    }
}
