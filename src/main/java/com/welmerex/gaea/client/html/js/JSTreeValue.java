package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.TreeView;
import com.welmerex.gaea.client.html.view.View;

/**
 * Script wrapper of a tree: its top items, as TreeItem objects.
 */
public class JSTreeValue extends JSCtrlValue {
	private static final long serialVersionUID = 1L;

	private JSTreeItemVlaue root_;

	@Override
	public void setView(View view) {
		super.setView(view);
		root_ = new JSTreeItemVlaue();
		root_.setTreeItem(((TreeView) view).root_, (TreeView) view);
	}

	public Object jsGet_childNodes() {
		return root_.jsGet_childNodes();
	}
}
