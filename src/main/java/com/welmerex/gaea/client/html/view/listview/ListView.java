/*
 * Renders a data-driven list by reusing one template DivView (itemdiv) for every row: during paint
 * the adapter binds row i's data into the template, which is then drawn at that row's offset.
 * setParent builds the child views from the element's children and gives each a role (header, row
 * template, footer, top and bottom drag/release/refresh parts) from the value of attribute 651.
 * paint stacks the top waiting area, header, rows, footer and bottom waiting area from top to
 * bottom, and records the row and footer rectangles that the pen-down and pen-up handlers later
 * hit-test against. Per-row state in the shared template is keyed by the row object's hashCode,
 * which is pushed down the template's subtree before painting or dispatching events. Height
 * changes go through preferenceChanged or resetHeight: both write the list height into the
 * parent's child size and content size, clamp the parent's scroll position and post an invalidate.
 */
package com.welmerex.gaea.client.html.view.listview;

import android.content.Context;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.MultiTouchEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.ScreenScrollEvent;
import com.welmerex.gaea.client.core.event.ScrollPageEvent;
import com.welmerex.gaea.client.html.ViewFactory;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlIds;
import com.welmerex.gaea.client.html.view.BlockView;
import com.welmerex.gaea.client.html.view.DivView;
import com.welmerex.gaea.client.html.view.FormView;
import com.welmerex.gaea.client.html.view.ImgView;
import com.welmerex.gaea.client.html.view.PageView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class ListView extends BlockView{
	/**
	 * One template view serves every row, so anything specific to a row must live in its ListItem
	 * or be keyed through currentPaintPosition; otherwise the last bound row's values leak into
	 * the next one.
	 */
	private DivView itemdiv;// ListView中的item，用于填充LIST数据
	public DivView itemHeader;// ListView的头部
	public DivView itemFooter;// ListView的脚部

	/**
	 * Changed through setFooterShow and read by measuring, painting and hit-testing; all three
	 * must agree or taps land on the wrong part.
	 */
	private boolean isFooterShow = true;// 脚部（item_end）的显示与隐藏
	public boolean isHeaderShow = true;// 是否显示Header

	public DivView itemTop1;// ListView的下拉提示控件
	public DivView itemTop2;// ListView的下拉提示控件
	public DivView itemTop3;// ListView的等待控件
	
	public DivView itemBottom1;// ListView的底部拖动提示控件
	public DivView itemBottom2;// ListView的底部拖动提示控件
	public DivView itemBottom3;// ListView的等待控件
	
	/**
	 * When false, getPreferredSpan reports height 0 and resetHeight and preferenceChanged write 0
	 * as this child's height in the parent.
	 */
	boolean isDisplay = true;// ListView对象是否显示

	public ListDataManager dataManager;// 数据管理对象
	public ListViewAdapter viewAdapter;// ListView的数据适配器
	/**
	 * Starting value only; setSize replaces it with the width the parent assigns.
	 */
	public int totalWidth = Global.getGlobal().screenAllWidth_ - Utils.getScreenWidthNum(4)*2;// ListView的宽度

	/**
	 * The waiting flags add itemTop3/itemBottom3 to the measured height and the paint order;
	 * startTimer's timeout clears all of them.
	 */
	public boolean showWaitingAreaTop = false;//是否在等待区
	public boolean showWaitingAreaBottom = false;//是否在底部等待区
	public boolean releaseToFresh = false;//是否释放刷新
	/**
	 * Milliseconds passed to Timer.schedule in startTimer.
	 */
	public long timeOut = 10000;// 超时时间		
	/**
	 * Keeps startTimer from scheduling a second timeout while one is pending.
	 */
	public boolean waitingForCallback = false;//是否等待有返回到来

	public String onscrollbottom;//触发底部等待区调用的方法
	public String onscrolltop;//触发顶部等待区调用的方法
	
	/**
	 * Width and height are set in setSize, x and y in paint, so hit-testing on header and footer
	 * works only after both have run.
	 */
	private Rect_ headerRect = new Rect_();
	private Rect_ footerRect = new Rect_();
	
	/**
	 * Index of the last row hit by a pen-up; -1 until the first such hit.
	 */
	public int lastClickIndex = -1;
	
	public ListView(Element element) {
		super(element);
		// The adapter is built over this same data manager, so row counts and items read from
		// either refer to the same rows.
		dataManager = new ListDataManager();
		viewAdapter = new ListViewAdapter(getPage().context_, dataManager);
		setPropertiesFromAttributes();
	}

	private void setPropertiesFromAttributes() {
		AttributeSet attributeSet = this.getAttributes();
		String displayValue =  attributeSet.getAttribute_Str(610, "");// display属性
		onscrollbottom = attributeSet.getAttribute_Str(655, "");// 底部回调方法
		onscrolltop = attributeSet.getAttribute_Str(650, "");// 顶部回调方法
		// Only the exact value none, in any letter case, hides the list; any other value,
		// including the empty default, keeps it shown.
		if (displayValue.equalsIgnoreCase("none")) {
			isDisplay = false;
		}else{
			// Registers this list as the page's shown list; paint and setDisplay register it again
			// later.
			getPage().showList = this;
		}
		parseBaseAttribute();
	}
	
	@Override
	public int getPreferredSpan(int axis, Context context) {
		// The width is always totalWidth, whatever the content.
		if (axis == 0) {
			size.width_ = totalWidth;
			return size.width_;
		} else if (axis == 1) {
			// A hidden list takes no vertical space.
			if(!isDisplay){
				return 0;
			}
			// No height measured yet, so an estimate is used. Example: screen height 800, taskbar
			// 50, no header, footer 40 gives 790; with a shown header of 60 the screen value is
			// replaced, giving 60 + 40 = 100.
			if (size.height_ <= 0) {// 水平依赖部分
				size.height_ = Global.getGlobal().getScreenHeight() - Global.getGlobal().taskBarHeight_;
				if (itemHeader != null&&isHeaderShow) {
					size.height_ = itemHeader.getPreferredSpan(axis, context);
				}
				if (itemFooter != null&&isFooterShow) {
					size.height_ += itemFooter.getPreferredSpan(axis, context);
				}
			} else {
				// A height was measured before, so it is rebuilt from scratch as header + all rows
				// + footer + any shown waiting areas; preferenceChanged sets size.height_ to 1 to
				// force this branch.
				size.height_ = 0;
				// 测量LIST的头部和脚部以及所有内容的总高度
				if (itemHeader != null&&isHeaderShow) {
					size.height_ = itemHeader.getPreferredSpan(axis, context);
				}
				// countSize must run before getTotalHeight so the total reflects the current rows.
				viewAdapter.countSize();
				size.height_+=viewAdapter.getTotalHeight();
				if (itemFooter != null&&isFooterShow) {
					size.height_ += itemFooter.getPreferredSpan(axis, context);
				}
				if (itemTop3 != null&&showWaitingAreaTop) {
					size.height_ += itemTop3.getPreferredSpan(axis, context);
				}
				if (itemBottom3 != null&&showWaitingAreaBottom) {
					size.height_ += itemBottom3.getPreferredSpan(axis, context);
				}
			}
			final int availSpan = getPage().bodyVisiableSize_.height_;
			// The result is never less than the page body's visible height plus one. Example:
			// content 300 with a visible body of 600 gives 601; content 900 stays 900.
			int rspan = Math.max(size.height_, availSpan + 1);
			size.height_ = rspan;
			return rspan;
		}
		return -1;
	}

	/**
	 * Empty on purpose for this view: positions are computed while painting by stacking parts, not
	 * in a layout pass.
	 */
	@Override
	public void layoutX(int width, Context context) {

	}

	@Override
	public void layoutY(int height) {

	}

	@Override
	public void paint(Graphic graphic, Rect_ rect_, Context context, EventObj.DrawViewEvent paintEvent) {
		getPage().showList = this;
		blockRect_.copy(rect_);
		final int x = rect_.x_ + viewPadding.leftPadding;
		Rect_ rectNew = new Rect_();
		// height为显示区域的高
		int height = rect_.y_ + scrollPos_;
		Rect_ preClipRect = graphic.getClipBounds();
		Rect_ allowedClipRect = new Rect_(rect_);
		int saveCount = 0;
		boolean performedSave = false;
		// The canvas is saved and clipped only when the list's rectangle overlaps the current
		// clip; otherwise allowedClipRect stays the full list rectangle and nothing is saved.
		Rect_.Intersect(preClipRect, allowedClipRect, blockClip);
		if (blockClip.width_ > 0 && blockClip.height_ > 0) {
			saveCount = graphic.getCanvas().save();
			graphic.setClip(blockClip, getPage());
			allowedClipRect.copy(blockClip);
			performedSave = true;
		}
		rectNew.copy(allowedClipRect);
		// The top waiting area is drawn first, so when it is shown everything below moves down by
		// its height.
		if (itemTop3 != null&&showWaitingAreaTop) {
			rectNew.x_ = x;
			rectNew.y_ = height;
			rectNew.width_ = totalWidth;
			rectNew.height_ = itemTop3.getPreferredSpan(1, context);
			height += rectNew.height_;
			Rect_.Intersect(rectNew, allowedClipRect, blockIntersect);
			if (blockIntersect.width_ > 0 && blockIntersect.height_ > 0) {
				itemTop3.paint(graphic, rectNew, context, paintEvent);
			}
		}else if(itemTop3 != null){
			// While hidden, the part still gets its CSS visibility processed so its state follows
			// the flag.
			itemTop3.processCSSVisibility();
		}
		// 用于绘制HEADER
		if (itemHeader != null&&isHeaderShow) {
			rectNew.x_ = x;
			rectNew.y_ = height ;
			rectNew.width_ = totalWidth;
			rectNew.height_ = itemHeader.getPreferredSpan(1, context);
			headerRect.x_ = x;
			// The header's hit rectangle is anchored at y 0 relative to the list, not at the
			// painted cursor.
			headerRect.y_ = 0;
			height += rectNew.height_;
			Rect_.Intersect(rectNew, allowedClipRect, blockIntersect);
			if (blockIntersect.width_ > 0 && blockIntersect.height_ > 0) {
				itemHeader.paint(graphic, rectNew, context, paintEvent);
			}
		}
		// 遍历绘制ITEM
		int len = viewAdapter.getCount();
		for(int i=0;i<len;i++){
			rectNew.x_ = x;
			rectNew.y_ = height;
			ListItem item = dataManager.getItem(i);
			// Row size comes from item.rect as sized by the adapter; the painted position is
			// written back to item.rect, while hit-testing uses item.abs_y for y.
			rectNew.width_ = item.rect.width_;
			rectNew.height_ = item.rect.height_;
			item.rect.x_ = x;
			item.rect.y_ = height;
			height += rectNew.height_;
			Rect_.Intersect(rectNew, allowedClipRect, blockIntersect);
			// Only rows that overlap the clip are bound and painted, so cost grows with visible
			// rows, not total rows.
			if (blockIntersect.width_ > 0 && blockIntersect.height_ > 0) {
				if(itemdiv.isCSSVisibility()){
					try {
						viewAdapter.isPaint = true;
						// Fills the shared template with row i's data; on a JSON failure the row is
						// logged and left unpainted, not painted with the template's last data.
						viewAdapter.bindItemData(i);
					} catch (JSONException e) {
						Log.e("json exception "+ e.getMessage());
						continue;
					}
					// The row object's hashCode is the key for this row's state; setPaintIndex
					// pushes the same key to every descendant so nested views look up the same
					// row.
					itemdiv.setCurrentPaint(dataManager.get(i).hashCode());
					// The pressed look comes from the ListItem, so only rows whose penDown flag is
					// set draw as pressed and focused.
					if(item.penDown){
						itemdiv.penDown_ =true;
						itemdiv.isDivFocus_ = true;
					}else{
						itemdiv.penDown_ =false;
						itemdiv.isDivFocus_ = false;
					}
					setPaintIndex(dataManager.get(i).hashCode(),itemdiv);
					itemdiv.paint(graphic, rectNew, context, paintEvent);// 调用子View的绘制方法进行绘制
				}else{
					itemdiv.processCSSVisibility();
				}
			}else{
				// For an off-screen row the template is marked invisible instead of painted.
				itemdiv.setVisible(false);
				itemdiv.isAllVisible_ = false;
				itemdiv.processCSSVisibility();
			}
		}
		
		//用于绘制Footer
		if (itemFooter != null&&isFooterShow) {
			rectNew.x_ = x;
			rectNew.y_ = height;
			rectNew.width_ = totalWidth;
			rectNew.height_ = itemFooter.getPreferredSpan(1, context);
			footerRect.x_ = x;
			// Footer y is stored relative to the list's top edge (cursor minus rect_.y_).
			footerRect.y_ = height - rect_.y_;
			height += rectNew.height_;
			Rect_.Intersect(rectNew, allowedClipRect, blockIntersect);
			if (blockIntersect.width_ > 0 && blockIntersect.height_ > 0) {
				itemFooter.paint(graphic, rectNew, context, paintEvent);
			}
		}
		// The bottom waiting area is the last part, so the cursor is not advanced after it.
		if (itemBottom3 != null&&showWaitingAreaBottom) {
			rectNew.x_ = x;
			rectNew.y_ = height;
			rectNew.width_ = totalWidth;
			rectNew.height_ = itemBottom3.getPreferredSpan(1, context);
			Rect_.Intersect(rectNew, allowedClipRect, blockIntersect);
			if (blockIntersect.width_ > 0 && blockIntersect.height_ > 0) {
				itemBottom3.paint(graphic, rectNew, context, paintEvent);
			}
		}else if(itemBottom3 != null){
			itemBottom3.processCSSVisibility();
		}
		
		// The clip is restored first, then the canvas is rolled back to the save count, only if a
		// save was made above.
		graphic.restoreClip(preClipRect, getPage());
		if (performedSave) {
			graphic.getCanvas().restoreToCount(saveCount);
		}
		// Records where the list was last drawn.
		lastDrawRect_.SetRect(rect_.x_, rect_.y_, rect_.width_, rect_.height_);
	}

	/**
	 * 设置标签已经位于ListView控件的范围内
	 * @param element 要设置的标签
	 */
	private void setChildInList(BlockView element){
		// Marks the subtree as being inside a list and sets cached on every image found; recursion
		// goes through nested BlockViews at any depth.
		if(element != null){
			element.isInList = true;
			Iterator<View> iter = element.childViews_.iterator();
			while (iter.hasNext()) {
				View view = iter.next();
				view.isInList = true;
				if (view instanceof BlockView) {
					BlockView childBlock = (BlockView) view;
					setChildInList(childBlock);
				}else if(view instanceof ImgView){
					ImgView imgView = (ImgView) view;
					imgView.cached = true;
				}
			}
		}
	}
	/**
	 * 获取数据管理对象
	 * @return 数据管理对象
	 */
	public ListDataManager getDataManager() {
		return dataManager;
	}

	@Override
	public boolean handlePenUpEvent(PenUpEvent pevent) {
		// Pen coordinates are mapped into list space by the list's x (paint stores the part
		// rects' x on the screen, padding included) and scrollPos_; the header gets the original
		// event, while the footer gets one translated to footer-local coordinates.
		int x = -blockRect_.x_;
		int y = scrollPos_;
		Rect_ rect = new Rect_();
		if (itemHeader != null&&isHeaderShow) {
			rect.x_ = headerRect.x_ + x;
			rect.y_ = headerRect.y_ + y;
			rect.width_ = headerRect.width_;
			rect.height_ = headerRect.height_;
			if (rect.contains(pevent.x_, pevent.y_)) {
				return itemHeader.handlePenUpEvent(pevent);
			}
		}
		if (itemFooter != null&&isFooterShow) {
			rect.x_ = footerRect.x_ + x;
			rect.y_ = footerRect.y_ + y;
			rect.width_ = footerRect.width_;
			rect.height_ = footerRect.height_;
			if (rect.contains(pevent.x_, pevent.y_)) {
				PenUpEvent pe = new PenUpEvent();
				pe.x_ = pevent.x_ - rect.x_;
				pe.y_ = pevent.y_ - rect.y_;
				pe.viewClick = pevent.viewClick;
				return itemFooter.handlePenUpEvent(pe);
			}
		}
		
		// With no rows, no row can be hit, so the event is left unhandled.
		int count = dataManager.size();
		if (count == 0) {// List当前没有行数据
			return false;
		}
		int i = 0;
		// Every row's pen flags and the template's pen-down key are cleared before the hit test,
		// so at most one row can end with penUp set.
		for (; i<count; i++) {
			ListItem item = dataManager.getItem(i);
			item.penUp = false;
			item.penDown = false;
		}
		setPenDownIndex(-1,itemdiv);
		i = 0;
		for (; i<count; i++) {
			ListItem item = dataManager.getItem(i);
			Rect_ r = item.rect;
			rect.x_ = r.x_ + x;
			// Row y comes from abs_y plus the scroll offset, not from the y that paint writes into
			// item.rect.
			rect.y_ = item.abs_y + y;
			rect.width_ = r.width_;
			rect.height_ = r.height_;
			if (rect.contains(pevent.x_, pevent.y_)) {
				// Recorded as soon as a row is hit, even if a child view then consumes the event.
				lastClickIndex=i;
				PenUpEvent pe = new PenUpEvent();
				// The event passed on uses coordinates local to the hit row.
				pe.x_ = pevent.x_ - rect.x_;
				pe.y_ = pevent.y_ - rect.y_;
				setPenUpIndex(dataManager.get(i).hashCode(),itemdiv);
				itemdiv.penDown_ =true;
				pe.viewClick = pevent.viewClick;
				// A child view inside the row gets the first chance; the row's own href runs only
				// if no child consumed the tap.
				if (handleChildPenUpEvent(pe,i)) {
					return true;
				}
				if(item.href_ != null && item.href_.length() != 0){
					// When bodyPenMove reports a move, the pen-up ends a drag, so the href action
					// is skipped but the event still counts as handled.
					if (bodyPenMove()) {// 判断是否产生滑动事件
						return true;
					}
					// The row's href is put on the shared template just for execAction and cleared
					// afterwards, so the next row does not inherit it.
					itemdiv.href_ = item.href_;
					itemdiv.execAction();
					itemdiv.href_ = null;
				}
				// A hit row always returns true and repaints, with or without an href.
				item.penUp = true;
				invalidate();
				return true;
			}
		}
		
		return false;
	}

	@Override
	public boolean handlePenDownEvent(PenDownEvent pevent) {
		int x = -blockRect_.x_;
		int y = scrollPos_;
		Rect_ rect = new Rect_();
		// Header and footer are tested before rows and take the event first, in the same way as on
		// pen-up.
		if (itemHeader != null&&isHeaderShow) {
			rect.x_ = headerRect.x_ + x;
			rect.y_ = headerRect.y_ + y;
			rect.width_ = headerRect.width_;
			rect.height_ = headerRect.height_;
			if (rect.contains(pevent.x_, pevent.y_)) {
				return itemHeader.handlePenDownEvent(pevent);
			}
		}
		if (itemFooter != null&&isFooterShow) {
			rect.x_ = footerRect.x_ + x;
			rect.y_ = footerRect.y_ + y;
			rect.width_ = footerRect.width_;
			rect.height_ = footerRect.height_;
			if (rect.contains(pevent.x_, pevent.y_)) {
				PenDownEvent pe = new PenDownEvent();
				pe.x_ = pevent.x_ - rect.x_;
				pe.y_ = pevent.y_ - rect.y_;
				pe.viewClick = pevent.viewClick;
				return itemFooter.handlePenDownEvent(pe);
			}
		}
		int count = dataManager.size();
		if (count == 0) {// List当前没有行数据
			return false;
		}
		int i = 0;
		for (; i<count; i++) {
			ListItem item = dataManager.getItem(i);
			item.penDown = false;
			item.penUp = false;
		}
		// Clears the pressed flag across the whole template subtree before choosing a new row.
		setPenDown(false,itemdiv);
		// The pen-down point is stored as both the start and the latest move position.
		this.lastPenDown_.x_ = pevent.x_;
		this.lastPenDown_.y_ = pevent.y_;
		
		this.lastPenMove_.x_ = pevent.x_;
		this.lastPenMove_.y_ = pevent.y_;
		
		i = 0;
		for (; i<count; i++) {
			ListItem item = dataManager.getItem(i);
			Rect_ r = item.rect;
			rect.x_ = r.x_ + x;
			rect.y_ = item.abs_y + y;
			rect.width_ = r.width_;
			rect.height_ = r.height_;
			if (rect.contains(pevent.x_, pevent.y_)) {
				PenDownEvent pe = new PenDownEvent();
				pe.x_ = pevent.x_ - rect.x_;
				pe.y_ = pevent.y_ - rect.y_;
				// Keys the pen-down state on the hit row's object so nested views know which row
				// is pressed.
				setPenDownIndex(dataManager.get(i).hashCode(),itemdiv);
				pe.viewClick = pevent.viewClick;
				if (handleChildPenDownEvent(pe,i)) {
					return true;
				}
				// The sound plays only when no child view inside the row consumed the event.
				playSoundEffect();
				return true;
			}
		}
		
		return false;
	}

	@Override
	public boolean handleHoldDownEvent(EventObj.HoldDownEvent pevent) {
		// This view handles these events by returning false, leaving them unhandled by the list.
		return false;
	}

	@Override
	public boolean handlePenMoveEvent(PenMoveEvent pevent) {
		return false;
	}

	@Override
	public boolean handleScrollPageEvent(ScrollPageEvent pevent) {
		return false;
	}

	@Override
	public boolean handleScreenScrollEvent(ScreenScrollEvent scrollEvent) {
		return false;
	}

	@Override
	public boolean handleMultiTouchEvent(MultiTouchEvent mtEvent) {
		return false;
	}

	@Override
	public boolean handleScreenScrollEvent(int dist) {
		return false;
	}

	@Override
	public void setSize(int w, int h, int pw, int ph,Context context) {
		// The assigned width becomes the list width, and every part is sized to that full width
		// with height -1; header and footer hit sizes are captured here from their measured
		// heights.
		totalWidth = w;
		if (itemHeader != null) {
			itemHeader.setSize(totalWidth,-1, pw, ph,context);
			headerRect.height_ = itemHeader.getPreferredSpan(1, context);
			headerRect.width_ = totalWidth;
		}
		if (itemFooter != null) {
			itemFooter.setSize(totalWidth,-1, pw, ph,context);
			footerRect.height_ = itemFooter.getPreferredSpan(1, context);
			footerRect.width_ = totalWidth;
		}
		if (itemTop1 != null) {
			itemTop1.setSize(totalWidth,-1, pw, ph,context);
		}
		if (itemTop2 != null) {
			itemTop2.setSize(totalWidth,-1, pw, ph,context);
		}
		if (itemTop3 != null) {
			itemTop3.setSize(totalWidth,-1, pw, ph,context);
		}
		if (itemBottom1 != null) {
			itemBottom1.setSize(totalWidth,-1, pw, ph,context);
		}
		if (itemBottom2 != null) {
			itemBottom2.setSize(totalWidth,-1, pw, ph,context);
		}
		if (itemBottom3 != null) {
			itemBottom3.setSize(totalWidth,-1, pw, ph,context);
		}
	}

	@Override
	public void setParent(View pParentView_,Context context) {
		// The adapter gets a back reference so it can reach this list.
		viewAdapter.listView = this;
		this.pParentView_ = pParentView_;
		int count = pElement_.getElementCount();
		if(count>=0){
			childLocations_ = new ArrayList<>(count);
			childSizes_ = new ArrayList<>(count);
			for (int i = 0; i < count; i++) {
				Element element = pElement_.getElement(i);
				// Elements with tag id 62 get tag id 4 before their view is created.
				if(element.getTagId()==HtmlIds.TAG_LI){//62 标签
					element.setTagId(HtmlIds.TAG_DIV);
				}
				View view = ViewFactory.create(element);
				if (view != null) {
					if (topParentTag != -1)
						view.setTopParentTag(topParentTag);
					view.setParent(this, context);
					addChildView(-1, view);
				}
			}
		}
		// Roles are matched by index i into childViews_, so a role lands on the right view only
		// when ViewFactory returned a view for every earlier element. Values are trimmed and
		// lowercased; unknown values get no role, a later element with the same role replaces an
		// earlier one, and each role view must be a DivView or the cast throws.
		for (int i=0; i <count; i++) {
			Element element = pElement_.getElement(i);
			String listType = element.getAttributes().getAttribute_Str(651, "").trim().toLowerCase();
			if(listType != null && listType.equalsIgnoreCase("listheader")){//header
				itemHeader = (DivView)childViews_.get(i);
			}else if(listType != null && listType.equalsIgnoreCase("listitem")){//item
				itemdiv = (DivView)childViews_.get(i);
			}else if(listType != null && listType.equalsIgnoreCase("listfooter")){//footer
				itemFooter = (DivView)childViews_.get(i);
			}else if(listType != null && listType.equalsIgnoreCase("listtopdrag")){//pull refresh 1
				itemTop1 = (DivView)childViews_.get(i);
			}else if(listType != null && listType.equalsIgnoreCase("listtoprelease")){//pull refresh 2
				itemTop2 = (DivView)childViews_.get(i);
			}else if(listType != null && listType.equalsIgnoreCase("listtoprefresh")){//pull refresh 3
				itemTop3 = (DivView)childViews_.get(i);
			}else if(listType != null && listType.equalsIgnoreCase("listbottomdrag")){//pull refresh 1
				itemBottom1 = (DivView)childViews_.get(i);
			}else if(listType != null && listType.equalsIgnoreCase("listbottomrelease")){//pull refresh 2
				itemBottom2 = (DivView)childViews_.get(i);
			}else if(listType != null && listType.equalsIgnoreCase("listbottomrefresh")){//pull refresh 3
				itemBottom3 = (DivView)childViews_.get(i);
			}
		}
		// Only the row template is marked as in-list, and the adapter is given that same template
		// to bind data into.
		setChildInList(itemdiv);
		viewAdapter.itemdiv = itemdiv;
	}
	/**
	 * 处理触控事件
	 * @param ev 处理触控事件
	 * @param i 处理触控事件的项的索引
	 * @return 是否已处理
	 */
	private boolean handleChildPenDownEvent(PenDownEvent ev,int i) {
		// The row key must be set before dispatch so the template's children resolve this row's
		// state; the ListItem goes along for the handler.
		itemdiv.setCurrentPaint(dataManager.get(i).hashCode());
		ListItem item = dataManager.getItem(i);
		return itemdiv.handlePenDownEvent(ev,item);
	}
	/**
	 * 子view处理触笔弹起事件
	 * @param ev 触笔事件
	 * @param i 处理触控事件的项的索引
	 * @return 是否已处理
	 */
	private boolean handleChildPenUpEvent(PenUpEvent ev,int i) {
		itemdiv.setCurrentPaint(dataManager.get(i).hashCode());
		return itemdiv.handlePenUpEvent(ev);
	}

	/**
	 * Writes the row key to the element and every descendant at any depth; setPenDownIndex,
	 * setPenUpIndex and setPenDown below follow the same recursive pattern for their fields.
	 */
	public void setPaintIndex(int cp,BlockView element){
		if(element != null){
			element.currentPaintPosition = cp;
			Iterator<View> iter = element.childViews_.iterator();
			while (iter.hasNext()) {
				View view = iter.next();
				view.currentPaintPosition = cp;
				if (view instanceof BlockView) {
					BlockView childBlock = (BlockView) view;
					setPaintIndex(cp,childBlock);
				}
			}
		}
	}
	
	public void setPenDownIndex(int cp,BlockView element){
		if(element != null){
			element.currentPenDownPosition = cp;
			Iterator<View> iter = element.childViews_.iterator();
			while (iter.hasNext()) {
				View view = iter.next();
				view.currentPenDownPosition = cp;
				if (view instanceof BlockView) {
					BlockView childBlock = (BlockView) view;
					setPenDownIndex(cp,childBlock);
				}
			}
		}
	}
	
	public void setPenUpIndex(int cp,BlockView element){
		if(element != null){
			element.currentPenUpPosition = cp;
			Iterator<View> iter = element.childViews_.iterator();
			while (iter.hasNext()) {
				View view = iter.next();
				view.currentPenUpPosition = cp;
				if (view instanceof BlockView) {
					BlockView childBlock = (BlockView) view;
					setPenUpIndex(cp,childBlock);
				}
			}
		}
	}

	public void setPenDown(boolean penDown,BlockView element){
		if(element != null){
			element.penDown_ = penDown;
			Iterator<View> iter = element.childViews_.iterator();
			while (iter.hasNext()) {
				View view = iter.next();
				view.penDown_ = penDown;
				if (view instanceof BlockView) {
					BlockView childBlock = (BlockView) view;
					setPenDown(penDown,childBlock);
				}
			}
		}
	}
	
	/**
	 * Clears location and size lists on the element and its direct BlockView children only; deeper
	 * levels are left as they are.
	 */
	public void resetSize(BlockView element){
		if(element != null){
			if (element.childLocationList != null)
				element.childLocationList.clear();
			if (element.childSizeList != null)
				element.childSizeList.clear();
			Iterator<View> iter = element.childViews_.iterator();
			while (iter.hasNext()) {
				View v = iter.next();
				if (v instanceof BlockView) {
					BlockView childBlock = (BlockView) v;
					if (childBlock.childLocationList != null)
						childBlock.childLocationList.clear();
					if (childBlock.childSizeList != null)
						childBlock.childSizeList.clear();
				}
			}
		}
	}
	
	/**
	 * Zeroes content size and clears row lists on the element and its direct BlockView children
	 * only, not on deeper levels.
	 */
	public void clearContentSize(BlockView element){
		if(element != null){
			element.contentSize_.width_ = 0;
			element.contentSize_.height_ = 0;
			element.rowchilds.clear();
			Iterator<View> iter = element.childViews_.iterator();
			while (iter.hasNext()) {
				View view = iter.next();
				if (view instanceof BlockView) {
					BlockView childBlock = (BlockView) view;
					childBlock.contentSize_.width_ = 0;
					childBlock.contentSize_.height_ = 0;
					childBlock.rowchilds.clear();
				}
			}
		}
	}
	
	public void setDisplay(boolean isDisplay){
		// Acts only on a real change; a relayout runs through preferenceChanged, and the list
		// registers as shown even when being hidden.
		if(this.isDisplay != isDisplay){
			this.isDisplay = isDisplay;
			EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
			event.changWidth = true;
			event.changHeight = true;
			this.preferenceChanged(event);
			getPage().showList = this;
		}
	}
	/**
	 * 设置Header的显示与隐藏
	 * @param isHeaderShow true显示，false隐藏
 	 */
	public void setHeaderShow(boolean isHeaderShow) {
		// Only a real change triggers the relayout.
		if (this.isHeaderShow != isHeaderShow) {
			this.isHeaderShow = isHeaderShow;
			EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
			event.changWidth = true;
			event.changHeight = true;
			this.preferenceChanged(event);
		}
	}
	/**
	 * 设置Footer的显示与隐藏
	 * @param isFooterShow true显示，false隐藏
 	 */
	public void setFooterShow(boolean isFooterShow) {
		if (this.isFooterShow != isFooterShow) {
			this.isFooterShow = isFooterShow;
			EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
			event.changWidth = true;
			event.changHeight = true;
			this.preferenceChanged(event);
		}
	}
	/**
	 * 释放ListView资源
	 */
	@Override
	public void dispose(){
		// The parent cleanup runs first; setting dataManager to null then makes any later
		// preferenceChanged call return at once.
		super.dispose();
		if (dataManager != null) {
			dataManager.release();
			dataManager = null;
		}
		if (viewAdapter != null) {
			viewAdapter.release();
			viewAdapter = null;
		}
		if (itemdiv != null) {
			itemdiv.dispose();
		}
		if (itemHeader != null) {
			itemHeader.dispose();
		}
		if (itemFooter != null) {
			itemFooter.dispose();
		}
		if (itemTop1 != null) {
			itemTop1.dispose();
		}
		if (itemTop2 != null) {
			itemTop2.dispose();
		}
		if (itemTop3 != null) {
			itemTop3.dispose();
		}
		if (itemBottom1 != null) {
			itemBottom1.dispose();
		}
		if (itemBottom2 != null) {
			itemBottom2.dispose();
		}
		if (itemBottom3 != null) {
			itemBottom3.dispose();
		}
	}
	
	
	/**
	 * 开启超时定时器
	 */
	public void startTimer(){
		// Turns off scrollShow_ on a PageView parent on every call, even when a timeout is already
		// pending.
		View viewParent = getParent();
		if(viewParent!=null){
			if(viewParent instanceof PageView){
				PageView pv = (PageView) viewParent;
				pv.scrollShow_ = false;
			}
		}
		if(waitingForCallback==true){
			return;
		}
		waitingForCallback = true;
		// The Timer fires once on its own thread, which it then ends, and the work is posted to
		// openPageHander so the state changes run on that handler's thread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				timer.cancel();
				Utils.openPageHander.post(new Runnable(){

					@Override
					public void run() {
						EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
						event.changWidth = true;
						event.changHeight = true;
						// After timeOut the list is re-laid out and all waiting and refresh flags
						// are cleared, ending the wait even if no callback came.
						preferenceChanged(event);
						waitingForCallback = false;
						showWaitingAreaTop = false;
						showWaitingAreaBottom = false;
						releaseToFresh = false;
					}
				});	
			}
		}, timeOut);
	}
	/**
	 * 从头部测量ListView控件的总高度(预计高度)
	 */
	public void resetHeight(){
		// Uses the current size.height_ (0 for a hidden list) without re-measuring, except for a
		// FormView parent, where getPreferredSpan is called for the content height.
		if(getParent()!=null){
			BlockView blockView = (BlockView)getParent();
			boolean isFormView = blockView instanceof FormView;
			if(isFormView){
				blockView.contentSize_.height_ = getPreferredSpan(
						1, GaeaMain.context_);
			}else{
				blockView.contentSize_.height_ = (isDisplay ? size.height_ : 0)
						+ blockView.viewPadding.topPadding + blockView.viewPadding.bottomPadding;
			}
			
			// The list's slot in the parent is found by matching hashCode; if none matches,
			// nothing more is updated.
			int index = -1;
			int length = blockView.getChilds().size();
			for (int i = 0; i < length; i++) {
				if (blockView.getChildView(i).hashCode() == hashCode()) {
					index = i;
					break;
				}
			}
			
			if (index == -1) {
				return;
			}
			if(!isDisplay){
				size.height_ = 0;
			}
			blockView.getChildSize(index).height_ = size.height_;
			if(isFormView){
				// 表单内的列表以表单的父容器作为滚动容器
				blockView = (BlockView)blockView.getParent();
				blockView.contentSize_.height_ = size.height_ + blockView.viewPadding.topPadding
						+ blockView.viewPadding.bottomPadding;
				blockView.getChildSize(0).height_ = size.height_;
			}
			// Scroll positions are zero or negative: a positive position, or content that fits,
			// resets to 0; Example: visible 500, content 800 gives a minimum of -300, so -350 is
			// clamped to -300.
			if (blockView.ScrollPos() > 0 || blockView.VisiableSize().height_ >= blockView.ContentSize().height_) { 
				blockView.ScrollPos(0);
			}
			if (blockView.VisiableSize().height_ < blockView.ContentSize().height_ && blockView.ScrollPos() < blockView.VisiableSize().height_ - blockView.ContentSize().height_) {
				blockView.ScrollPos(blockView.VisiableSize().height_ - blockView.ContentSize().height_);
			}
			// The repaint is posted instead of run at once, so it happens on the handler's thread.
			Utils.getOpenPageHander().post(new Runnable() {
				@Override
				public void run() {
					invalidate();
				}
			});
		}else{
			return;
		}
	}
	/**
	 * 获取顶部拖动区域控件的最大高度
	 * @return 顶部拖动区域控件的最大高度
	 */
	public int getMaxTopDragHeight(){
		// Needs all three top parts to exist; the largest of their measured heights is returned.
		return Math.max(Math.max(itemTop1.getPreferredSpan(1, GaeaMain.context_), itemTop2.getPreferredSpan(
				1, GaeaMain.context_)),itemTop3.getPreferredSpan(
						1, GaeaMain.context_));
	}

	/**
	 * 获取底部拖动区域控件的最大高度
	 * @return 底部拖动区域控件的最大高度
	 */
	public int getMaxBottomDragHeight(){
		// Needs all three bottom parts to exist.
		return Math.max(Math.max(itemBottom1.getPreferredSpan(1, GaeaMain.context_), itemBottom2.getPreferredSpan(
				1, GaeaMain.context_)),itemBottom3.getPreferredSpan(
						1, GaeaMain.context_));
	}

	@Override
	public boolean getParagraphPostParams(LinkeHashMap params) {
		// Adds the value of every checked row with a non-empty name, then lets the parent add its
		// own parameters.
		for(ListItem item:dataManager.getmItemss()){
			if(item.name.length()>0&&item.checked==true){
				params.put(item.name, item.value);
			}
		}
		return super.getParagraphPostParams(params);
	}
	
	@Override
	public void preferenceChanged(EventObj.PreferenceChangedEvent ev) {
		// A null data manager means dispose has already run.
		if(dataManager==null){//当前页面已经关闭
			return;
		}
		if(getParent()!=null){
			BlockView blockView = (BlockView)getParent();
			if(blockView instanceof PageView){
				((PageView)blockView).refreshList();
			}else{
				if(isDisplay){
					// A positive height pushes getPreferredSpan into the branch that adds up every
					// part again.
					size.height_ = 1;
				}
				boolean isFormView = blockView instanceof FormView;
				if(isFormView){
					// Inside a FormView the content height is the list height with no padding,
					// while other parents add their top and bottom padding.
					blockView.contentSize_.height_ = getPreferredSpan(
							1, GaeaMain.context_);
				}else{
					blockView.contentSize_.height_ = getPreferredSpan(
							1, GaeaMain.context_) + blockView.viewPadding.topPadding
							+ blockView.viewPadding.bottomPadding;
				}
				int index = -1;
				int length = blockView.getChilds().size();
				for (int i = 0; i < length; i++) {
					if (blockView.getChildView(i).hashCode() == hashCode()) {
						index = i;
						break;
					}
				}
				
				if (index == -1) {
					return;
				}
				if(!isDisplay){
					size.height_ = 0;
				}
				// The parent's stored child height is synced to the new measurement, or to 0 when
				// hidden.
				blockView.getChildSize(index).height_ = size.height_;
				if(isFormView){
					// 表单内的列表以表单的父容器作为滚动容器
					blockView = (BlockView)blockView.getParent();
					blockView.contentSize_.height_ = size.height_ + blockView.viewPadding.topPadding
							+ blockView.viewPadding.bottomPadding;
					blockView.getChildSize(0).height_ = size.height_;
				}
				if (blockView.ScrollPos() > 0 || blockView.VisiableSize().height_ >= blockView.ContentSize().height_) { 
					blockView.ScrollPos(0);
				}
				if (blockView.VisiableSize().height_ < blockView.ContentSize().height_ && blockView.ScrollPos() < blockView.VisiableSize().height_ - blockView.ContentSize().height_) {
					blockView.ScrollPos(blockView.VisiableSize().height_ - blockView.ContentSize().height_);
				}
				Utils.getOpenPageHander().post(new Runnable() {
					@Override
					public void run() {
						invalidate();
					}
				});
			}
		}else{
			return;
		}
	}
}
