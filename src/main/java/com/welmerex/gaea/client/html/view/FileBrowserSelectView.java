/*
 * Shows the current directory as a bar with a select icon and an up button, and can expand a list
 * of that directory's ancestors below the bar. Tapping the bar toggles the list, tapping a list
 * entry opens that directory, and the up button opens the parent. paint lays out and stores the
 * hit rectangles (viewRc, selectRc_, upBtnRc_, popItemRc_), so touches are ignored until it has
 * run once. A gesture flows from handlePenDownEvent to handlePenMoveEvent to handlePenUpEvent,
 * which records a ClickRec and the touch point that performViewClick then acts on. setSize sizes
 * the view from the font, padding and, while expanded, the number of entries.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlIds;
import com.welmerex.gaea.client.manager.DownLoadManager;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.util.ArrayList;

public class FileBrowserSelectView extends View {
	
	
	/**
	 * One ancestor-directory entry: caption_ is drawn, path_ is opened when tapped, and the three
	 * rects are recomputed by initRect on every paint.
	 */
	public static class FileBrowserSelectItem{
		public String caption_ = "";
		public String path_ = "";
		public Rect_ captionRc_ = new Rect_();
		public Rect_ iconRc_ = new Rect_();
		public Rect_ totalRc_ = new Rect_();
		FileBrowserSelectItem(){
			
		}
		
		/**
		 * After this, initRect can no longer be called on the item, because it writes into iconRc_
		 * and captionRc_.
		 */
		public void dispose(){
			captionRc_ = null;
			iconRc_ = null;
			totalRc_ = null;
		}
		/**
		 * Lays out one row; level indents the icon. Example with a 24-pixel icon, levelDis_ 16,
		 * itemDis_ 8 and rc at x 0: the icon box is (int)28.8 = 28 wide, level 2 puts it at x 40,
		 * and the caption starts at 40 + 28 + 8 = 76.
		 */
		public void initRect(Rect_ rc, int level, FileBrowserSelectView fileBrowserView){
			totalRc_ = new Rect_(rc);
			iconRc_.width_ = (int)(fileBrowserView.iconSize.width_ * 1.2);   // 图标区域为图标尺寸的1.2倍
			iconRc_.height_ = iconRc_.width_;
			
			iconRc_.x_ = level*fileBrowserView.levelDis_ + fileBrowserView.itemDis_ + totalRc_.x_;
			// Centres the icon vertically; a 48-high row with a 28-high icon gives an offset of
			// 10.
			iconRc_.y_ = totalRc_.y_ + (totalRc_.height_ - iconRc_.height_) / 2;
			
			captionRc_.x_ = iconRc_.x_ + iconRc_.width_ + fileBrowserView.itemDis_;
			// The width is the row width minus the caption's x, so a 360-wide row at x 0 gives 360
			// - 76 = 284.
			captionRc_.width_ = totalRc_.width_ - captionRc_.x_;
			captionRc_.height_ = totalRc_.height_;
			captionRc_.y_ = totalRc_.y_;
		}
	}
	/**
	 * The directory shown in the bar; getSelectedItem derives itemList_ from it.
	 */
	public String path_;
	/**
	 * Area of the drop-down list in view-local coordinates (x 0, y selectViewHeight_), so it is
	 * tested against raw event coordinates.
	 */
	public Rect_ popItemRc_;
	/**
	 * Ancestors of path_, root first; index i is also the indent level passed to initRect.
	 */
	public ArrayList<FileBrowserSelectItem> itemList_;
	/**
	 * Absolute rect of the up button, recomputed in paint except when there is no button.
	 */
	public Rect_ upBtnRc_;

	/**
	 * Absolute rect of the bar interior; assigned in paint, so it is null before the first paint.
	 */
	public Rect_ selectRc_;
	
	public ImageManager.ImageInfo overLayImage_;
	public ImageManager.ImageInfo overLayClickImage_;
	public ImageManager.ImageInfo upImage_;
	public ImageManager.ImageInfo btnImage_;
	public ImageManager.ImageInfo dirImage_;
	public Drawable backGroundImage_;
	
	public int backGroundColor_;
	public int borderColor_;
	public int fontColor_;
	public int btnBackGroundColor_;
	public Font font_;
	/**
	 * Height of the bar, set in setSize; the list is laid out starting this far below the view
	 * top.
	 */
	public int selectViewHeight_;
	public int selectViewDis_;
	public int itemHeight_;
	public int btnWidth;
	public int levelDis_;
	public int itemDis_;
	/**
	 * Minimum vertical pen travel, in pixels, before a move counts as a drag.
	 */
	public int penMoveMinDis_;
	
	/**
	 * 4 when the element's type attribute equals "savefile" ignoring case, otherwise 3; OpenPage
	 * branches on it.
	 */
	public int type_;
	private String filter_;
	public Point lastPenDown_;
	/**
	 * Updated only when a move passes penMoveMinDis_, so each drag step is measured from the last
	 * accepted point.
	 */
	public Point lastPenMove_;
	
	public int cornerSize_;
	public int buttonLocation_;
	public Size iconSize;

	/**
	 * True while the list is open; setSize adds the list height and handlePenUpEvent treats taps
	 * outside the bar and button as list taps.
	 */
	public boolean isExtend_;
	public boolean isClickSelectView_;
	public boolean isClickUpBtn_;
	private int selectBorderRauius_;
	private int selectBorderColor_;
	private int selectBtnBackGroundColor_;
	
	private int backBorderRauius_;
	private int backBorderColor_;
	private int backBtnBackGroundColor_;
	
	/**
	 * Vertical drag offset added to the list top in paint; reset to 0 when the list collapses.
	 */
	public int moveDis_;
	
	public int defaultFontColor_;
	public int defaultBorderColor_;
	public Drawable defaultBackGroundImage_;
	public int defaultButtonLocation_;
	public int defaultbtnBackGroundColor_;
	public int defaultFontSize_;
	
	/**
	 * Absolute pen-up position saved by handlePenUpEvent and read by the EXTEND branch of
	 * performViewClick.
	 */
	int x = 0;
	int y = 0;
	/**
	 * Result of the last pen up, consumed by performViewClick.
	 */
	ClickRec clickRec = ClickRec.NOCLICK;
	/**
	 * itemList_ is created before setPropertiesFromAttributes because getSelectedItem fills it.
	 * loadSkinStyle supplies the defaults that setParent and initialViewCSS read later.
	 */
	public FileBrowserSelectView(Element element) {
		super(element);
		style_ |= 1;
		selectViewDis_ = Utils.changeDipToPx(8);
		isExtend_ = false;
		isClickSelectView_ = false;
		isClickUpBtn_ = false;
		itemList_ = new ArrayList<FileBrowserSelectItem>();
		lastPenDown_ = new Point();
		lastPenMove_ = new Point();
		upBtnRc_ = new Rect_();
		itemHeight_ = Utils.changeDipToPx(48);
		btnWidth = Utils.changeDipToPx(40);
		levelDis_ = Utils.changeDipToPx(16);
		itemDis_ = Utils.changeDipToPx(8);
		penMoveMinDis_ = Utils.changeDipToPx(3);
		iconSize = new Size(Utils.changeDipToPx(24), Utils.changeDipToPx(24));
		moveDis_ = 0;
		
		// Registers this view under id 19999; OpenPage looks it up by that id to update the path.
		this.addViewById(19999, this);
		setPropertiesFromAttributes();
		loadSkinStyle();
	}

	
	/**
	 * Reads the starting path, the browser type and the filter that OpenPage passes to getPageXml.
	 */
	private void setPropertiesFromAttributes() {
		parseBaseAttribute();
		
		path_ = set.getAttribute_Str(267,"");
		getSelectedItem();
		String fileBroswerType = set.getAttribute_Str(660,"");
		
		if(fileBroswerType.equalsIgnoreCase("savefile")){
			type_ = 4;
		}else{
			type_ = 3;
		}
		filter_ = set.getAttribute_Str(664,"");
		
	}
	
	
	
	/**
	 * Rebuilds the ancestor list and asks for a new layout, because the height depends on the item
	 * count while expanded.
	 */
	public void setPath(String path){
		path_ = path;
		getSelectedItem();
		EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
		event.changWidth = true;
		event.changHeight = true;
		preferenceChanged(event);
	}

	/**
	 * The font and button location depend on cssTable_, which is only usable once the parent is
	 * attached. buttonLocation_ falls back to the skin default (0 if no skin was found).
	 */
	@Override
	public void setParent(View parent, Context context){
		super.setParent(parent, context);
		
		font_ = new Font(
				cssTable_.getFontStyle()
						| cssTable_.getFontWeight(0),cssTable_.getFontSize(defaultFontSize_, isNewApp()));
		buttonLocation_ = cssTable_.getButtonLocation(defaultButtonLocation_);
		
	}

	/**
	 * Returns the sizes computed by setSize: axis 0 is width, axis 1 is height, and any other axis
	 * gives 0.
	 */
	@Override
	public int getPreferredSpan(int axis, Context context){
		switch (axis) {
		case 0:
			return this.viewWidth_;
		case 1:
			return this.viewHeight_;
		}

		return 0;
	}
	
	/**
	 * Runs once, on the first paint. Each CSS value falls back to the default taken from the skin.
	 * Each image is resolved to a system drawable by id, to a custom drawable by URL, or left
	 * without a drawable when marked none.
	 */
	private void initialViewCSS() {
		btnBackGroundColor_ = cssTable_.getButtonBackgroundColor(defaultbtnBackGroundColor_, true);
		// font-color
		fontColor_ = cssTable_.getColor(defaultFontColor_, false);
		borderColor_ = cssTable_.getBorderColor(defaultBorderColor_, false);
		cornerSize_ = cssTable_.getBorderRadius(borderRadius);
		// The skin's select background colour already held in the field is the fallback here.
		backGroundColor_ = cssTable_.getBackgroundColor(backGroundColor_, true);
		// font
		
		font_ = ResMng.gInstance_.getFont(cssTable_.getFontStyle()
				| cssTable_.getFontWeight(0),cssTable_.getFontSize(defaultFontSize_, isNewApp()));
		
		
		ImageManager imgMgr = GaeaMain.imagemanager_;
		// image
		String overLayImg = cssTable_.getOverlayImage();
		if (overLayImage_ == null) {
			overLayImage_ = new ImageManager.ImageInfo();
		}
		// Reuses the ImageInfo created by loadSkinStyle when there is one; otherwise a new one is
		// checked against the system constant.
		Utils.checkImage(overLayImg, overLayImage_, this,
				ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY);
		if (overLayImage_.isSystem) {
			overLayImage_.imageDrawable = imgMgr.getSystemImage(
					overLayImage_.systemID, HtmlPage.getHtmlPageUID());
		} else if (!overLayImage_.isNone) {
			overLayImage_.imageDrawable = imgMgr.getCustomImage(
					overLayImage_.imageURL, HtmlPage.getHtmlPageUID());
		}

		// overLayClickImage
		String overLayClickImageStr = cssTable_.getOverlayClickImage();
		if (overLayClickImage_ == null) {
			overLayClickImage_ = new ImageManager.ImageInfo();
		}
		Utils.checkImage(overLayClickImageStr, overLayClickImage_, this,
				ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY_CLICK);
		if (overLayClickImage_.isSystem) {
			overLayClickImage_.imageDrawable = imgMgr.getSystemImage(
					overLayClickImage_.systemID, HtmlPage.getHtmlPageUID());
		} else if (!overLayClickImage_.isNone) {
			overLayClickImage_.imageDrawable = imgMgr.getCustomImage(
					overLayClickImage_.imageURL, HtmlPage.getHtmlPageUID());
		}
		
		String btnIcon = cssTable_.getSelectIcon();
		if (btnImage_ == null) {
			btnImage_ = new ImageManager.ImageInfo();
		}
		Utils.checkImage(btnIcon, btnImage_, this,
				ImageManager.ImageMan.SYSTEM_SELECT_ICON);
		if (btnImage_.isSystem) {
			btnImage_.imageDrawable = imgMgr.getSystemImage(
					btnImage_.systemID, HtmlPage.getHtmlPageUID());
		} else if (!btnImage_.isNone) {
			btnImage_.imageDrawable = imgMgr.getCustomImage(
					btnImage_.imageURL, HtmlPage.getHtmlPageUID());
		}
		
		
		String upIcon = cssTable_.getBackIcon();
		if (upImage_ == null) {
			upImage_ = new ImageManager.ImageInfo();
		}
		Utils.checkImage(upIcon, upImage_, this,
				ImageManager.ImageMan.SYSTEM_IMAGE_FILEBROWER_UP_ICON);
		if (upImage_.isSystem) {
			upImage_.imageDrawable = imgMgr.getSystemImage(
					upImage_.systemID, HtmlPage.getHtmlPageUID());
		} else if (!upImage_.isNone) {
			upImage_.imageDrawable = imgMgr.getCustomImage(
					upImage_.imageURL, HtmlPage.getHtmlPageUID());
		}
		
		if (dirImage_ == null) {
			dirImage_ = new ImageManager.ImageInfo();
		}
		Utils.checkImage("", dirImage_, this,
				ImageManager.ImageMan.SYSTEM_FILE_ICON);
		if (dirImage_.isSystem) {
			dirImage_.imageDrawable = imgMgr.getSystemImage(
					dirImage_.systemID, HtmlPage.getHtmlPageUID());
		} else if (!dirImage_.isNone) {
			dirImage_.imageDrawable = imgMgr.getCustomImage(
					dirImage_.imageURL, HtmlPage.getHtmlPageUID());
		}
	
	}
	

	
	/**
	 * Lays out and draws the bar first, then positions the ancestor rows and draws them clipped to
	 * the area below the bar. The rects computed here are the ones later used for hit-testing.
	 */
	@Override
	public void paint(Graphic graphic, Rect_ rc_, Context cx_, EventObj.DrawViewEvent event) {
		Rect_  barRc = new Rect_(rc_);
		// The bar's inner area leaves three margins and one itemHeight_ slot for the outer button.
		// Example: 360 - 8 * 3 - 48 = 288 wide.
		barRc.width_ = rc_.width_ - selectViewDis_ * 3 - itemHeight_;
		barRc.x_ = selectViewDis_;
		barRc.y_ =  rc_.y_ +  selectViewDis_;
		barRc.height_ = selectViewHeight_ - selectViewDis_ * 2;
		// Saved so the event handlers can turn event coordinates into the absolute coordinates
		// used by selectRc_ and upBtnRc_.
		viewRc = new Rect_(rc_);
		if (!isInitial_) {
			initialViewCSS();
			isInitial_ = true;
		}
		if(backGroundColor_ != 0){
			graphic.drawRoundRect(viewRc, backGroundColor_, 0, 0, Paint.Style.FILL);
		}
		
		int boderColor = selectBorderColor_;
		int boderRadius = selectBorderRauius_;
		
		int innerColor = UIbase.COLOR_White;
		// Read-only or disabled bars get the disabled background instead of white.
		if (isReadOnly_ || isDisabled_) {
			innerColor = ResMng.VIEW_DISAGLED_BGCOLOR;
		}
		
		Rect_ iconRect = new Rect_();
		Rect_ textRect = new Rect_();
		Rect_ barInnerRc;
		Rect_ selectRect;
		Rect_ backGroundRect = new Rect_();
		
		// 获取绘图区域
		barInnerRc = new Rect_(barRc);
		barInnerRc.zoom(-Utils.zoomBorderSize(borderSize));

		// Location 0 puts the up button inside the bar on the left, followed by a square icon slot
		// and then the text.
		if(buttonLocation_ == 0){// 按钮在左边
			upBtnRc_.width_ = btnWidth;
			upBtnRc_.height_ = barInnerRc.height_;
			upBtnRc_.y_ = rc_.y_ + selectViewDis_;
			upBtnRc_.x_ = barInnerRc.x_ + viewPadding.leftPadding;
			
			iconRect.height_ = iconRect.width_ = itemHeight_;
			iconRect.x_ = upBtnRc_.GetRight() + selectViewDis_;
			iconRect.y_ = barInnerRc.y_+Math.max((barRc.height_-iconRect.height_)/2, 0); 
			
			
			textRect.x_ = upBtnRc_.GetRight() + selectViewDis_ + iconRect.width_ + viewPadding.leftPadding;
			textRect.width_ = barInnerRc.x_ + barInnerRc.width_ - viewPadding.rightPadding - textRect.x_;
			// Clamped so narrow bars never get a negative text width.
			if(textRect.width_ <= 0){
				textRect.width_ = 0;
			}
			textRect.height_ = barInnerRc.height_ - viewPadding.bottomPadding - viewPadding.topPadding;
			textRect.y_ = barInnerRc.y_ + viewPadding.topPadding;
			
			backGroundRect.x_ = upBtnRc_.GetRight() + selectViewDis_;
			backGroundRect.y_ = barInnerRc.y_;
			backGroundRect.width_ = iconRect.width_;
			backGroundRect.height_ = barRc.height_;
			selectRect = new Rect_(barInnerRc);
			selectRect.x_ = upBtnRc_.GetRight() + selectViewDis_;
			selectRect.width_ = barInnerRc.width_;
			
		}else if(buttonLocation_ == 100){// 按钮在右边
			
			iconRect.width_ = btnWidth;
			iconRect.height_ = barInnerRc.height_;
			iconRect.x_ = barInnerRc.x_ + barRc.width_ - iconRect.width_;
			iconRect.y_ = barInnerRc.y_ + Math.max(
					(barInnerRc.height_ - iconRect.height_) / 2, 0);
			
			textRect.x_ = barInnerRc.x_ + viewPadding.leftPadding;
			textRect.width_ = iconRect.x_ - barInnerRc.x_ - viewPadding.rightPadding - viewPadding.leftPadding;
			if(textRect.width_ <= 0){
				textRect.width_ = 0;
			}
			textRect.height_ = barInnerRc.height_ - viewPadding.bottomPadding - viewPadding.topPadding;
			textRect.y_ = barInnerRc.y_ + viewPadding.topPadding;
			
			backGroundRect.x_ = iconRect.x_;
			backGroundRect.width_ = barInnerRc.x_ + barInnerRc.width_ - backGroundRect.x_ ;
			backGroundRect.height_ = barInnerRc.height_;
			backGroundRect.y_ = barInnerRc.y_;
			selectRect = new Rect_(barInnerRc);
			
			upBtnRc_.width_ = itemHeight_;
			upBtnRc_.height_ = barInnerRc.height_;
			upBtnRc_.y_ = rc_.y_ + selectViewDis_;
			upBtnRc_.x_ = rc_.x_ + rc_.width_ - selectViewDis_ - upBtnRc_.width_;
		} else {// 无按钮
			textRect.width_ = barInnerRc.width_ - viewPadding.leftPadding
					- viewPadding.rightPadding;
			textRect.height_ = barInnerRc.height_ - viewPadding.topPadding
					- viewPadding.bottomPadding;
			if(textRect.width_ <= 0){
				textRect.width_ = 0;
			}
			if(textRect.height_ <= 0){
				textRect.height_ = 0;
			}
			textRect.x_ = barInnerRc.x_ + viewPadding.leftPadding;
			textRect.y_ = barInnerRc.y_ + viewPadding.topPadding;
			selectRect = new Rect_(barInnerRc);
		}
		
		int rectNo = 0;
		boolean isClippingRegion = false;
		Rect_ texttmpRect = null;
		// 画边框
		graphic.drawRoundRect(selectRect, boderColor, boderRadius,
				borderSize, Paint.Style.STROKE);
		
		
		graphic.drawRoundRect(selectRect, innerColor, boderRadius,
				borderSize, Paint.Style.FILL);
		// 画选择按钮图标
		if (backGroundRect.width_ > 0 && backGroundRect.height_ > 0){
			final Rect_ boounds = graphic.getClipBounds();

			texttmpRect = Rect_.Intersect(backGroundRect,
					boounds);

			rectNo = graphic.getCanvas().save();

			graphic.setClip(texttmpRect, getPage());

			isClippingRegion = true;
			Rect_ drawRect = new Rect_(iconRect);
			
			// Centres an iconSize image inside the icon slot.
			drawRect = Utils.getCenterImageRect(
					iconRect, iconSize.width_,
					iconSize.height_);
			
			if (btnImage_ != null && btnImage_.imageDrawable != null) {
				graphic.drawImageInfo(btnImage_.imageDrawable,
						graphic.getCanvas(),
						drawRect, this);
			}
			
			graphic.restoreClip(boounds, getPage());
			
		}
		
		// 画文本
		graphic.drawString(this.path_, this.fontColor_,
				textRect,
				0, 50, font_, -1);

		
		// 画图标
		Rect_ btnRect = new Rect_(upBtnRc_);
		
		btnRect = Utils.getCenterImageRect(
				upBtnRc_, iconSize.width_,
				iconSize.height_);
		// The up icon is drawn straight onto the canvas at a centred iconSize rect, with no extra
		// clip.
		if (upImage_ != null && upImage_.imageDrawable != null) {
			upImage_.imageDrawable.setBounds(btnRect.x_, btnRect.y_, btnRect.GetRight(), btnRect.GetBottom());
			upImage_.imageDrawable.draw(graphic.getCanvas());
		}
		
		// The whole bar interior, not just the text, is the tap target that toggles the list.
		selectRc_ = new Rect_(barInnerRc);
		
		// 计算层级
		this.initSelectedItemRect(rc_.x_, rc_.y_+selectViewHeight_ + moveDis_);
		
		int lineHeight = Utils.changeDipToPx(1);
		
		final Rect_ boounds2 = graphic.getClipBounds();
		// Kept in local coordinates for hit-testing, while the clip below uses the absolute y.
		popItemRc_ = new Rect_(0, selectViewHeight_, rc_.width_, rc_.height_-selectViewHeight_);
		Rect_ clipRc = new Rect_(popItemRc_);
		clipRc.y_ = rc_.y_ + selectViewHeight_;   // 裁剪到选择栏下方的区域
		graphic.setClip(clipRc, getPage());
		
		// 循环画条目
		for(int i = 0; i < itemList_.size(); ++i){
			
			FileBrowserSelectItem item = itemList_.get(i);
			
			if (dirImage_ != null && dirImage_.imageDrawable != null) {
				graphic.drawImageInfo(dirImage_.imageDrawable, graphic.getCanvas(),
						item.iconRc_, this);
			}
			graphic.drawString(item.caption_, fontColor_,
					item.captionRc_,
					0, 50, font_, -1);
			if(i != itemList_.size() - 1){
				//画分割线
				Rect_ seprateRc = new Rect_(item.totalRc_);
				seprateRc.height_ = lineHeight;
				seprateRc.y_ = item.totalRc_.y_ + item.totalRc_.height_ - lineHeight;
				graphic.drawRoundRect(seprateRc, Color.rgb(255, 255, 255), 0, 0, Paint.Style.FILL);
			}
			
		}
		// Restores the clip to what it was before the list was drawn, then pops the canvas save
		// made for the select icon, if one was made.
		graphic.restoreClip(boounds2, getPage());
		if (isClippingRegion) {
			graphic.getCanvas().restoreToCount(rectNo);
		}
	}
	
	/**
	 * Records which area the press started in, checking the bar outside the up button, then the up
	 * button, then the open list. It always consumes the event; disabled views return before registering as the pressed
	 * view.
	 */
	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		
		if (isDisabled_ || isReadOnly_ || viewRc == null) {
			return true;
		}
		
		event.viewClick.downClickView = this;
		
		int tmpPenDownX = event.x_ + viewRc.x_;
		int tmpPenDownY = event.y_ + viewRc.y_;
		
		// Clears the state of the previous gesture so a stale press or drag cannot carry over.
		penDown_ = false;
		isClickUpBtn_ = false;
		isClickSelectView_ = false;
		penMove_ = false;
		
		lastPenDown_.x_ = event.x_;
		lastPenDown_.y_ = event.y_;
		lastPenMove_.x_ = event.x_;
		lastPenMove_.y_ = event.y_;
		
		if(selectRc_.contains(tmpPenDownX, tmpPenDownY) && !upBtnRc_.contains(tmpPenDownX, tmpPenDownY)){
			this.playSoundEffect();
			isClickSelectView_ = true;
		}else if(upBtnRc_.contains(tmpPenDownX, tmpPenDownY)){
			this.playSoundEffect();
			isClickUpBtn_ = true;
		}else if(isExtend_ && popItemRc_.contains(event.x_, event.y_)){
			this.playSoundEffect();
			penDown_ = true;
		}
				
		this.invalidate();
		
		return true;
	}

	/**
	 * Always returns false, leaving generic events unhandled by this view.
	 */
	public boolean handleEvent(EventObj ev) {
		return false;
	}

	/**
	 * Acts on the clickRec left by handlePenUpEvent. It returns true only for NOCLICK; every other
	 * case returns false.
	 */
	@Override
	public boolean performViewClick() {
		penDown_ = false;
		isClickUpBtn_ = false;
		isClickSelectView_ = false;
		if(clickRec == ClickRec.PENMOVE){
			penMove_ = false;
			return false; 
		}else if(clickRec == ClickRec.NOCLICK){
			return true;
		}else if(clickRec == ClickRec.SELECTRCEXTEND){
			// Collapses the list, asks for a new layout so the height shrinks, and discards the
			// drag offset.
			isExtend_ = false;
			EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
			event.changWidth = true;
			event.changHeight = true;
			preferenceChanged(event);
			moveDis_ = 0;
		}else if(clickRec == ClickRec.SELECTRC){
			// Rebuilds the list from path_ and expands only if it has entries; for the path "/"
			// the list is empty, so the bar stays collapsed.
			getSelectedItem();
			
			if(itemList_.size() > 0){
				isExtend_ = true;
				EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
				event.changWidth = true;
				event.changHeight = true;
				preferenceChanged(event);
			}
		}else if(clickRec == ClickRec.EXTEND){
			// Opens the first row whose rect holds the stored pen-up point; if no row is hit,
			// nothing is opened.
			for(int i = 0; i < itemList_.size(); ++i){
				FileBrowserSelectItem item = itemList_.get(i);
				if(item.totalRc_.contains(x, y)){
					String path = item.path_;
					OpenPage(path);
					OpenFileView.currentdirectory = path;
					return false;
				}
			}
			
		}else if(clickRec == ClickRec.UPBTNRC){
			// An empty parent path falls back to the root "/".
			String parentPath = Utils.getFileDirectory(path_);
			if(parentPath.length() <= 0){
				parentPath = new String("/");
			}
			OpenPage(parentPath);
			OpenFileView.currentdirectory = parentPath;
		}
		
		return false;
		
	}
	
	/**
	 * Sorts the release into a ClickRec. A drag or a release outside the control wins, then a
	 * disabled state, then the bar outside the up button, the up button and finally any other
	 * point while expanded. If none of these match, it is NOCLICK.
	 */
	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		event.viewClick.upClickView = this;
		if (penMove_ || isOutOfControl(event.x_, event.y_)) {
			clickRec = ClickRec.PENMOVE;
			return true;
		}

		if (isDisabled_ || isReadOnly_ || viewRc == null) {
			clickRec = ClickRec.NOCLICK;
			return true;
		}
		
		// Stored in absolute coordinates for performViewClick.
		x = event.x_ + viewRc.x_;
		y = event.y_ + viewRc.y_;
		
		if(selectRc_.contains(x, y) && !upBtnRc_.contains(x, y)){
			if(isExtend_){
				clickRec = ClickRec.SELECTRCEXTEND;
			}else{
				clickRec = ClickRec.SELECTRC;
			}
		}else if(upBtnRc_.contains(x, y)){
			clickRec = ClickRec.UPBTNRC;
		}else if(isExtend_){
			clickRec = ClickRec.EXTEND;
		}else{
			clickRec = ClickRec.NOCLICK;
		}
		
		return true;
	}
	/**
	 * font_ must already be set by setParent. The width is always the screen width. Example with
	 * font 20, zero padding and margin 8: max(36, 40 + 16) = 56 high collapsed, and 56 + 3 * 48 =
	 * 200 with three rows open (pixel values shown for a 1:1 dip scale).
	 */
	@Override
	public void setSize(int leftSpan, int rightSpan, int topSpan, int bottomSpan,
			Context cx) {
		viewWidth_ = Utils.getScreenWidth();
		// 计算文件选择器的高度
		selectViewHeight_ = font_.size_ + viewPadding.topPadding + viewPadding.bottomPadding + 2*selectViewDis_;
		selectViewHeight_ = Math.max(Utils.changeDipToPx(40) + 2 * selectViewDis_, selectViewHeight_);
		
		if (this.isExtend_) {
			viewHeight_ = selectViewHeight_;
			viewHeight_ += this.itemList_.size() * itemHeight_;
		} else {
			viewHeight_ = selectViewHeight_;
		}
	}
	
	
	/**
	 * Looks up the skin for this control and the element's tag style. With no skin, every default
	 * stays at its Java zero or null value. Images are only described here; initialViewCSS loads
	 * their drawables on first paint.
	 */
	public void loadSkinStyle(){
		HtmlPage page = getPage();
		String tagstyle = getAttributes().getAttribute_Str(
				203, "");
		
		SkinManager.SkinInfo skinInfo = SkinManager.getInstance()
				.getControlSkinInfo(HtmlIds.TAG_FILEBROWSER,
						page.appid_, tagstyle);
		
		if (skinInfo != null) {
			String btnIcon = skinInfo.cssTable.getSelectIcon();
			btnImage_ = new ImageManager.ImageInfo();
			Utils.checkImage(btnIcon, btnImage_, this,
					ImageManager.ImageMan.SYSTEM_SELECT_ICON);
			
			
			String upIcon = skinInfo.cssTable.getBackIcon();
			upImage_ = new ImageManager.ImageInfo();
			Utils.checkImage(upIcon, upImage_, this,
					ImageManager.ImageMan.SYSTEM_IMAGE_FILEBROWER_UP_ICON);
			
			selectBorderRauius_ = skinInfo.cssTable.getSelectBorderRadius(Utils.changeDipToPx(4));
			selectBorderColor_ = skinInfo.cssTable.getSelectBorderColor(0,true);
			
			selectBtnBackGroundColor_ = skinInfo.cssTable.getSelectButtonBackGroundColor(0,true);
			
			backBorderRauius_ = skinInfo.cssTable.getBackBorderRadius(Utils.changeDipToPx(4));
			backBorderColor_ = skinInfo.cssTable.getBackBorderColor(0,true);
			backBtnBackGroundColor_ = skinInfo.cssTable.getBackButtonBackGroundColor(0,true);
			backGroundColor_  = skinInfo.cssTable.getSelectBackGroundColor(0,true);
			defaultFontColor_ = skinInfo.cssTable.getColor(ResMng.DEFAULT_FONT_COLOR, false);
			defaultBorderColor_ = skinInfo.cssTable.getBorderColor(
					ResMng.DEFAULT_BORDER_COLOR, false);
			borderRadius = skinInfo.cssTable.getBorderRadius(Utils.changeDipToPx(4));
			
			defaultButtonLocation_ = skinInfo.cssTable.getButtonLocation(100);
			
			if (viewPadding == null) {
				viewPadding = new EventObj.ViewPadding();
			}
			// -1 is the fallback for each padding side when the skin gives none.
			viewPadding.topPadding = skinInfo.cssTable
					.getPaddingTop(-1);
			viewPadding.rightPadding = skinInfo.cssTable
					.getPaddingRight(-1);
			viewPadding.bottomPadding = skinInfo.cssTable
					.getPaddingBottom(-1);
			viewPadding.leftPadding = skinInfo.cssTable
					.getPaddingLeft(-1);
			
			/**
			 * 字体大小获取
			 */
			if(isNewApp()){
				defaultFontSize_ = skinInfo.cssTable
						.getFontSize(16, isNewApp());
			}else{
				defaultFontSize_ = 20;
			}
			
			/**
			 * 遮罩图片获取
			 */
			String overLayImg = skinInfo.cssTable.getOverlayImage();
			overLayImage_ = new ImageManager.ImageInfo();
			Utils.checkImage(overLayImg, overLayImage_, this,
					ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY);

			// overLayClickImage
			String overLayClickImageStr = skinInfo.cssTable.getOverlayClickImage();
			overLayClickImage_ = new ImageManager.ImageInfo();
			Utils.checkImage(overLayClickImageStr, overLayClickImage_, this,
					ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY_CLICK);

			String iconId = "dir";
			String iconPath = SkinManager.getInstance().getIconInfo(
					iconId, HtmlIds.TAG_FILEBROWSER, getAppId(),
					tagstyle, this);
			// The folder icon is replaced only when the skin supplies one.
			if (iconPath != null) {
				dirImage_ = new ImageManager.ImageInfo();
				Utils.checkImage(iconPath, dirImage_, this,
						ImageManager.ImageMan.SYSTEM_FILE_ICON);

			}

		}
	}
	
	/**
	 * Walks path_ from its end and collects each ancestor, excluding the path itself. Example:
	 * "/a/b/c" yields "/a/b", then "/a", then "/" once the only slash left is at index 0. The
	 * results are reversed to "/", "/a", "/a/b". A path with no slash gives an empty list.
	 */
	public void getSelectedItem(){
		itemList_.clear();
		ArrayList<FileBrowserSelectItem> tmpItemList = new ArrayList<FileBrowserSelectView.FileBrowserSelectItem>();
		String tmpPath = path_;
		while(true){
			int lastSlash = tmpPath.lastIndexOf('/');
			if(lastSlash >= 0){
				if(lastSlash == 0){
					// Adds the root only when something follows it, so "/" alone produces no
					// entry.
					if(tmpPath.length() > 1){
						FileBrowserSelectItem item = new FileBrowserSelectItem();
						item.path_ = new String("/");
						item.caption_ = new String("/");
						tmpItemList.add(item);
					}
					break;
				}else{
					tmpPath = tmpPath.substring(0, lastSlash);
					FileBrowserSelectItem item = new FileBrowserSelectItem();
					item.path_ = tmpPath;
					item.caption_ = Utils.getFileShortName(item.path_);
					// An empty short name is shown as "/".
					if(item.caption_.length() <= 0){
						item.caption_ = new String("/");
					}
					tmpItemList.add(item);
				}
			}else{
				break;
			}
		}
		
		// 逆向添加
		for(int i = tmpItemList.size()-1; i >= 0; --i){
			FileBrowserSelectItem item = tmpItemList.get(i);
			itemList_.add(item);
		}
	}
	/** 
	 * 根据基准点x y，计算各层级item的位置信息
	 */	
	public void initSelectedItemRect(int x, int y){
		if(y > this.viewRc.y_ + selectViewHeight_){
			y = this.viewRc.y_ + selectViewHeight_;
		}
		
		int heigth = Utils.getScreenHeight() - (this.viewRc.y_ + selectViewHeight_);
		// A list that fits on screen is pinned under the bar, so any drag offset is ignored.
		if(itemList_.size() * itemHeight_ <= heigth){
			y = this.viewRc.y_ + selectViewHeight_;
		}else{
			int hidden = itemList_.size() * itemHeight_ - heigth;
			int topValue = this.viewRc.y_ + selectViewHeight_ - hidden;
			if(y < topValue){
				y = topValue;
			}
		}
		
		int width = Utils.getScreenWidth();
		// Every row spans the full screen width; its index sets its indent.
		for(int i = 0; i < itemList_.size(); ++i){
			Rect_ rc_ = new Rect_();
			rc_.width_ = width;
			rc_.y_ = y + i*itemHeight_;
			rc_.height_ = itemHeight_;
			rc_.x_ = x;
			
			itemList_.get(i).initRect(rc_, i, this);
		}
	}

	/**
	 * Type 4 builds a download page from DownLoadManager's input text and the chosen path, then
	 * posts it as a page open event. Otherwise the body is replaced with the directory listing for
	 * the path and filter_, and the registered selector is moved to the same path.
	 */
	public void OpenPage(String path)
	{
		if(type_ == 4){
			String pageXml = OpenFileView.getDownloadFilePathXml(DownLoadManager.getInstance(null).pInputTextView_.getValue(), path);
			OpenPageEvent openPageEvent = new OpenPageEvent();
			openPageEvent.xhtml_ = pageXml;
			openPageEvent.isNewWindow_ = false;
			openPageEvent.pageType_ = 15;
			openPageEvent.target_ = 0;
			EventManager.getInstance().postEvent(0,openPageEvent,GaeaMain.getContext());
		}else{
			String pageXml =  OpenFileView.getPageXml(path, this.getAppId(), filter_, true);
			
			BodyView bodyView = this.getBodyView();
			if(bodyView!=null){
				bodyView.setInnerHtml(pageXml, GaeaMain.getContext());
			}
			
			FileBrowserSelectView filebrowserSelectView = (FileBrowserSelectView)this.getViewById(19999);
			
			filebrowserSelectView.setPath(path);
		}
		
	}

	/**
	 * Only a press that began inside the open list scrolls it. Once a move passes the threshold,
	 * penMove_ is set, so the following pen up reports PENMOVE and no row is opened.
	 */
	@Override
	public boolean handlePenMoveEvent(PenMoveEvent event) {
	
		if(!penDown_){
			return true;
		}
		if(popItemRc_.contains(event.x_, event.y_)){
			int dis = event.y_ - lastPenMove_.y_;
			if(dis >= penMoveMinDis_ || dis <= -penMoveMinDis_){
				lastPenMove_.x_ = event.x_;
				lastPenMove_.y_ = event.y_;
				penMove_ = true;
				this.invalidate();
				// The offset takes effect on the next paint, where initSelectedItemRect clamps the
				// resulting position.
				moveDis_ += dis;
			}
			
		}
		
		return true;
	}
	
	@Override
	public void clearStatus() {
		super.clearStatus();
	}
	/**
	 * Releases the image infos and rows before the base class cleanup. itemList_ is set to null
	 * only when it had entries.
	 */
	@Override
	public void dispose() {
		lastPenDown_ = null;
		lastPenMove_ = null;
		popItemRc_ = null;
		
		backGroundImage_ = null;
		defaultBackGroundImage_ = null;
		if (overLayImage_ != null) {
			overLayImage_.dispose();
			overLayImage_ = null;
		}

		if (btnImage_ != null) {
			btnImage_.dispose();
			btnImage_ = null;
		}
		
		if (upImage_ != null) {
			upImage_.dispose();
			upImage_ = null;
		}

		if (overLayClickImage_ != null) {
			overLayClickImage_.dispose();
			overLayClickImage_ = null;
		}
		
		if (dirImage_ != null) {
			dirImage_.dispose();
			dirImage_ = null;
		}
		if (itemList_ != null && itemList_.size() > 0) {
			for (FileBrowserSelectItem item : itemList_) {
				item.dispose();
			}
			itemList_.clear();

			itemList_ = null;
		}
		super.dispose();
	}
	/**
	 * Pen-up outcomes: PENMOVE is a drag or a release outside the control, SELECTRCEXTEND is a bar
	 * tap while open, SELECTRC is a bar tap while closed, UPBTNRC is the up button, EXTEND is a
	 * tap elsewhere while open, and NOCLICK means disabled, read-only or a tap on none of these.
	 */
	public enum ClickRec{
		PENMOVE,
		SELECTRCEXTEND,
		SELECTRC,
		UPBTNRC,
		EXTEND,
		NOCLICK
	}
	

}
