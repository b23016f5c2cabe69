package com.welmerex.gaea.client.html.view;

import android.content.Context;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlIds;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A tree: the child elements of the tree element are its items, nested as in the markup. Each
 * shown item is a row with its caption, indented by its depth; the children of a collapsed item
 * are not shown.
 */
public class TreeView extends View {

	public static final int ROW_HEIGHT = 40;
	public static final int INDENT = 24;

	/** What the whole tree says about its items: whether they have checkboxes. */
	public static class TreeInfo {
		boolean isCheckBox_;
	}

	/** One item of a tree. */
	public static class Tree_Item {
		/** Script wrappers of related items, by item. */
		public HashMap<Tree_Item, Object> jsTreeItemMap_ = new HashMap<Tree_Item, Object>();
		public String sID = "";
		public String sValue = "";
		public String sCaption = "";
		public String sHerf = "";
		public String collapsehref = "";
		public String collapsetarget = "";
		public String checkBoxHref = "";
		public String checkBoxHrefTarget = "";
		public String checkBoxHrefUrlType = "";
		public boolean isMeasureText;
		public boolean isJSSetCheckBox_;
		/** Whether the item's checkbox is ticked. */
		public boolean isCheckBox;
		public boolean iscollapse;
		public Tree_Item pTreeItemParent;
		public List<Tree_Item> clildList = new ArrayList<Tree_Item>();
		public short target;
		/** 0: as the tree says, 1: a checkbox, 2: none. */
		public int checkBoxType_;
		private boolean deploy_;

		/** Whether the children are shown. */
		public boolean GetDeploy() {
			return deploy_;
		}

		public int GetChildCount() {
			return clildList.size();
		}

		public void SetDeploy(boolean open, boolean all) {
			deploy_ = open;
			if (all) {
				for (Tree_Item child : clildList) {
					child.SetDeploy(open, true);
				}
			}
		}

		/** Removes parent's child at index, if there is one. */
		public void removeTreeItemAt(Tree_Item parent, int index) {
			if (index >= 0 && index < parent.clildList.size()) {
				parent.clildList.remove(index).pTreeItemParent = null;
			}
		}

		/** Adds item as a child before the child `before`, or at the end when that is null. */
		public void addTreeItem(Tree_Item before, Tree_Item item) {
			int at = before == null ? -1 : clildList.indexOf(before);
			clildList.add(at < 0 ? clildList.size() : at, item);
			item.pTreeItemParent = this;
		}

		public boolean isHasCheckBox(TreeInfo info) {
			return checkBoxType_ == 1 || (checkBoxType_ == 0 && info.isCheckBox_);
		}

		public void setHasCheckBox(boolean has) {
			checkBoxType_ = has ? 1 : 2;
		}
	}

	/** The invisible item whose children are the tree's top items. */
	public Tree_Item root_ = new Tree_Item();
	private boolean isCheckBox_;
	private ArrayList<Tree_Item> rows_ = new ArrayList<Tree_Item>();
	private ArrayList<Integer> depths_ = new ArrayList<Integer>();

	public TreeView(Element e) {
		super(e);
		isCheckBox_ = set.getAttribute_Bool(HtmlIds.getAttrId("checkbox"), false);
		root_.SetDeploy(true, false);
		if (e != null) {
			addItems(root_, e);
		}
	}

	private void addItems(Tree_Item parent, Element e) {
		for (int i = 0; i < e.getElementCount(); i++) {
			Element child = e.getElement(i);
			if (child.getTagId() == HtmlIds.TAG_TEXT) {
				continue;
			}
			AttributeSet a = child.getAttributes();
			Tree_Item item = new Tree_Item();
			item.sID = a.getAttribute_Str(HtmlIds.ATTR_ID, "");
			item.sValue = a.getAttribute_Str(HtmlIds.ATTR_VALUE, "");
			item.sCaption = a.getAttribute_Str(HtmlIds.ATTR_CAPTION, "");
			item.sHerf = a.getAttribute_Str(HtmlIds.ATTR_HREF, "");
			item.target = Utils.getTargetTypebyString(a.getAttribute_Str(HtmlIds.ATTR_TARGET, "_self"));
			parent.addTreeItem(null, item);
			addItems(item, child);
		}
	}

	/** Lays the tree out again after its items changed. */
	public void refresh() {
		EventObj.PreferenceChangedEvent evt = new EventObj.PreferenceChangedEvent();
		evt.changHeight = true;
		preferenceChanged(evt);
	}

	public void getTreeInfo(TreeInfo info) {
		info.isCheckBox_ = isCheckBox_;
	}

	public void setSelected(Tree_Item item, boolean selected) {
		item.isCheckBox = selected;
	}

	public void checkboxClick(Tree_Item item) {
		item.isCheckBox = !item.isCheckBox;
		openLink(item.checkBoxHref, Utils.getTargetTypebyString(item.checkBoxHrefTarget));
		invalidate();
	}

	public void collapseClick(Tree_Item item) {
		item.SetDeploy(!item.GetDeploy(), false);
		openLink(item.collapsehref, Utils.getTargetTypebyString(item.collapsetarget));
		refresh();
	}

	public void click(Tree_Item item) {
		openLink(item.sHerf, item.target);
	}

	private void openLink(String href, short target) {
		if (href == null || href.length() == 0 || getPage() == null) {
			return;
		}
		AttributeLink link = getOnClickLink(href, "", "", target);
		getPage().handleLinkOpen(link, this, target == Utils.TARGET_BLANK, getPage().context_);
	}

	private void collectRows(Tree_Item item, int depth) {
		for (Tree_Item child : item.clildList) {
			rows_.add(child);
			depths_.add(depth);
			if (child.GetDeploy()) {
				collectRows(child, depth + 1);
			}
		}
	}

	@Override
	public void setSize(int parentWidth, int parentHeight, int width, int height, Context context) {
		rows_.clear();
		depths_.clear();
		collectRows(root_, 0);
		super.setSize(parentWidth, parentHeight, width, height >= 0 ? height : rows_.size() * ROW_HEIGHT, context);
	}

	@Override
	public void paint(Graphic g, Rect_ rc, Context context, EventObj.DrawViewEvent drawViewEvent) {
		viewRc.copy(rc);
		Font font = TextView.defaultFont();
		TreeInfo info = new TreeInfo();
		getTreeInfo(info);
		for (int i = 0; i < rows_.size(); i++) {
			Tree_Item item = rows_.get(i);
			int x = rc.x_ + depths_.get(i) * INDENT;
			Rect_ row = new Rect_(x, rc.y_ + i * ROW_HEIGHT, rc.width_ - (x - rc.x_), ROW_HEIGHT);
			if (item.isHasCheckBox(info)) {
				Rect_ box = new Rect_(x + 4, row.y_ + 12, 16, 16);
				g.drawRect(box, ResMng.DEFAULT_BORDER_COLOR, 1, 1, item.isCheckBox ? android.graphics.Paint.Style.FILL : android.graphics.Paint.Style.STROKE);
				row.x_ += INDENT;
				row.width_ -= INDENT;
			}
			g.drawString(item.sCaption, ResMng.DEFAULT_FONT_COLOR, row, 0, 50, font, -1);
			item.isMeasureText = true;
		}
	}
}
