/*
 * Draws a menu element either as a two-state image button (menuType 0 stretches the image to the
 * view, 1 draws it at a fixed popup-icon size) or as an icon-plus-caption button laid out by
 * floatType. On click it either pops up a page listing its child options or follows its own
 * onClick link. The constructor reads the element's attributes, setParent resolves the CSS size
 * and turns child elements into Option entries, and getPreferredSpan measures content when no size
 * was styled. A press runs in order: handlePenDownEvent marks it pressed, handlePenUpEvent records
 * the action in clickRec, and performViewClick carries it out, anchoring the popup at the rect
 * stored by the last paint.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.PopupPageEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlIds;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;

public class MenuView extends View {

	/* For log tag */
	public static final String tag = "MenuView";

	/**
	 * Written by handlePenUpEvent and read by performViewClick, which does not reset it, so the
	 * last recorded action stays until the next accepted pen-up.
	 */
	ClickRec clickRec = ClickRec.NOCLICK;

	public enum ClickRec {
		SHOWMENU, ONCLICK, NOCLICK
	}
	
	/**
	 * Outline colour drawn around the content rect while focused, only in the default (non-image)
	 * layout.
	 */
	private static final int FOCUSCOLOR = Color.rgb(0xff, 0x6e, 0x02);

	/**
	 * One entry per child element, appended in setParent; when it is non-empty a click opens the
	 * popup instead of running onClick.
	 */
	private ArrayList<Option> optionsList ;
	/**
	 * Index of the last child whose selected attribute is greater than zero; stays 0 when none is
	 * selected.
	 */
	private int selectedIndex;
	/**
	 * True from pen-down until performViewClick for menuType 0 and 1, and makes paint use the
	 * second image of the icon pair.
	 */
	public boolean isSelected;
	private int width;
	private int height;
	private int border;
	private String caption;
	private String menuStyle;
	private String icon;
	/**
	 * Cached icon for the default layout, filled lazily by paint or getMenuSpan and released in
	 * dispose.
	 */
	private ImageManager.ImageInfo iconBitmap;
	private String onClick;
	private String target;
	/**
	 * 0 and 1 choose the image-only modes; any other value, including the -1 fallback, uses the
	 * icon-and-caption layout.
	 */
	private int menuType;
	private String floatType;
	
	/**
	 * Reused for every paint to avoid allocating an android Rect each time.
	 */
	private Rect drawSelRc = new Rect();
	/**
	 * Copy of the last painted content rect; showMenu uses its bottom-left corner as the popup
	 * anchor.
	 */
	private Rect_ selRc = new Rect_();
	
	/**
	 * Fallback sizes, scaled to the screen by Utils, used by getMenuSpan when nothing better is
	 * known.
	 */
	public int DEFAULT_WIDTH  = Utils.getScreenWidthNum(20);
	public int DEFAULT_HEIGHT = Utils.getScreenHeightNum(20);
	public int POPUP_ICON_WIDTH =  Utils.getScreenWidthNum(45);
	public int POPUP_ICON_HEIGHT =  Utils.getScreenHeightNum(45);
	
	public MenuView(Element e) {
		super(e);
		style_ |= 1;
		optionsList = new ArrayList<Option>();
		selectedIndex = 0;
		isSelected = false;
		width = 0;
		height = 0;
		// Runs after the defaults above so attribute values override them.
		setPropertiesFromAttributes();
	}

	/**
	 * Each attribute has a fallback used when it is absent; checkBindKey runs even when there is
	 * no attribute set.
	 */
	private void setPropertiesFromAttributes() {
		AttributeSet attrSet = getAttributes();
		if (attrSet != null) {
			name_ = attrSet.getAttribute_Str(HtmlIds.ATTR_NAME,"menu");
			border = attrSet.getAttribute_Int(209, 0);
			caption = attrSet.getAttribute_Str(HtmlIds.ATTR_CAPTION, "");
			menuStyle = attrSet.getAttribute_Str(HtmlIds.ATTR_STYLE,"");
			isDisabled_ = attrSet.getAttribute_Bool(HtmlIds.ATTR_DISABLED, false);
			icon = attrSet.getAttribute_Str(258, "");
			onClick = attrSet.getAttribute_Str(HtmlIds.ATTR_ONCLICK, "");
			menuType = attrSet.getAttribute_Int(237, -1);
			floatType = attrSet.getAttribute_Str(325, "bottom");				
			target = attrSet.getAttribute_Str(HtmlIds.ATTR_TARGET,"_blank");
		}
		checkBindKey();
	}

	@Override
	public void paint(Graphic g, Rect_ contentRc, Context context,EventObj.DrawViewEvent drawViewEvent) {
		// Both rects record where the view was drawn, before any branch changes its layout.
		viewRc.copy(contentRc);
		selRc.copy(contentRc);
		switch (menuType) {
		case 0:

			// The icon value may hold two paths split by "|": the part before it is drawn
			// normally, the part after while focused or pressed; for example "a.png|b.png".
			int spliteIndex = icon.indexOf("|");
			// Normal state uses the whole icon value when there is no separator, so a single image
			// still shows.
			if(!isFocus_ && !isSelected)
			{
				String Name = icon;
			
				if (spliteIndex != -1) {
					Name = icon.substring(0, spliteIndex);
				}
				Bitmap zoomBit = FileUtils.getBitmap(getUrlPath(Name), context);
				if(zoomBit != null)
				{
					drawSelRc.set(selRc.x_, selRc.y_, (selRc.x_+selRc.width_), (selRc.y_+selRc.height_));
					g.drawBitmap(zoomBit, null, drawSelRc);
					// The bitmap is reloaded on every paint and recycled right after drawing, so
					// nothing is cached in this mode.
					zoomBit.recycle();
				}
			}
			else
			{
				// Focused or pressed with no separator draws nothing at all.
				if (spliteIndex != -1) {
					String Name = icon.substring(spliteIndex + 1);
					Bitmap zoomBit = FileUtils.getBitmap(getUrlPath(Name), context);
					if(zoomBit != null)
					{
						drawSelRc.set(selRc.x_, selRc.y_, (selRc.x_+selRc.width_), (selRc.y_+selRc.height_));
						g.drawBitmap(zoomBit, null, drawSelRc);
						zoomBit.recycle();
					}
				}
			}
			break;
		case 1:

			int index = icon.indexOf("|");

			if(!isFocus_ && !isSelected)
			{					
				// Unlike type 0, type 1 draws nothing in either state unless the icon value
				// contains the separator.
				if (index != -1) {
					String Name = icon.substring(0, index);
					Bitmap img = FileUtils.getBitmap(getUrlPath(Name), context);
					if(img != null)
					{
						// A local rect shadows the field here, so the field keeps the full content
						// rect for the popup anchor; the image sits at a small scaled offset with
						// the fixed popup icon size.
						Rect_ selRc = new Rect_();
						selRc.x_ = contentRc.x_ + Utils.getScreenWidthNum(4);
						selRc.y_ = contentRc.y_ + Utils.getScreenHeightNum(2);
						selRc.width_ = POPUP_ICON_WIDTH;
						selRc.height_ = POPUP_ICON_HEIGHT;
						g.drawImage(img, selRc);
						img.recycle();
					}
				}
			}
			else
			{
				if (index != -1) {
					String Name = icon.substring(index + 1);
					Bitmap img = FileUtils.getBitmap(getUrlPath(Name), context);
					if(img != null)
					{
						Rect_ selRc = new Rect_();
						selRc.x_ = contentRc.x_ + Utils.getScreenWidthNum(4);
						selRc.y_ = contentRc.y_ + Utils.getScreenHeightNum(2);
						selRc.width_ = POPUP_ICON_WIDTH;
						selRc.height_ = POPUP_ICON_HEIGHT;
						g.drawImage(img, selRc);
						img.recycle();
					}
				}
			}

			break;
		default:
			Rect_ iconRc = new Rect_();
			// The caption starts with the whole content rect; the floatType branches below shrink
			// it around the icon.
			Rect_ capionRc = new Rect_(contentRc);
			if(border >0)
			{
				g.drawRoundRect(contentRc, UIbase.COLOR_Gray, 1, 1, Paint.Style.STROKE);
			}
			if (icon.length() > 0) {
				
				// The image is loaded once and reloaded only when no drawable was obtained
				// earlier.
				if (iconBitmap == null || iconBitmap.imageDrawable == null) {
					iconBitmap = new ImageManager.ImageInfo();
					iconBitmap.imageURL = getUrlPath(icon);
					iconBitmap.imageDrawable = GaeaMain.imagemanager_.getCustomImage(iconBitmap.imageURL, HtmlPage.getHtmlPageUID());

					if (iconBitmap.imageDrawable != null) {
						iconBitmap.creatImageSize();
						iconRc.width_ = iconBitmap.imageWith;
						iconRc.height_ = iconBitmap.imageHeight;
					}
				
				}else {
					iconRc.width_ = iconBitmap.imageWith;
					iconRc.height_ = iconBitmap.imageHeight;
				}

				// Icon is centred first; for example content width 100 and icon width 40 give an x
				// offset of 30.
				iconRc.x_ = contentRc.x_+ (contentRc.width_ - iconRc.width_) / 2;
				iconRc.y_ = contentRc.y_+ (contentRc.height_ - iconRc.height_) / 2;

				if (caption != null && caption.length() > 0) {
					// "top" puts the caption above and the icon just below the caption rect.
					if (floatType.equals("top")) {
						capionRc.x_ = contentRc.x_;
						capionRc.y_ = contentRc.y_;
						capionRc.width_ = contentRc.width_ ;
						capionRc.height_ = contentRc.height_ - iconRc.height_;
						
						iconRc.x_ = contentRc.x_+ (contentRc.width_ - iconRc.width_) / 2;
						iconRc.y_ = capionRc.GetBottom();
					} else if (floatType.equals("left")) {
						capionRc.x_ = contentRc.x_;
						capionRc.y_ = contentRc.y_;
						capionRc.width_ =  contentRc.width_- iconRc.width_;
						capionRc.height_ = contentRc.height_;
						
						iconRc.x_ = capionRc.GetRight();
					} else if (floatType.equals("right")) {
						// "right" puts the icon at the left edge and the caption in the remaining
						// width.
						iconRc.x_ = contentRc.x_;
						
						capionRc.x_ = iconRc.GetRight();
						capionRc.y_ = contentRc.y_;
						capionRc.width_ =  contentRc.width_- iconRc.width_;
						capionRc.height_ = contentRc.height_;
						
					} else if (floatType.equals("center")) {
						
						// "center" gives the caption the whole rect, so it overlaps the centred
						// icon.
						capionRc.x_ = contentRc.x_;
						capionRc.y_ = contentRc.y_;
						capionRc.width_ = contentRc.width_ ;
						capionRc.height_ = contentRc.height_;
					}
					else{
						// Any other value, including the "bottom" fallback, puts the icon at the
						// top and the caption below it.
						iconRc.x_ = contentRc.x_+ (contentRc.width_ - iconRc.width_) / 2;
						iconRc.y_ = contentRc.y_;
						
						capionRc.x_ = contentRc.x_;
						capionRc.y_ = iconRc.GetBottom();
						capionRc.width_ = contentRc.width_ ;
						capionRc.height_ = contentRc.height_- iconRc.height_;
					}
				} else {
						// With no caption the icon is stretched to the whole content rect.
						iconRc.x_ = contentRc.x_;
						iconRc.y_ = contentRc.y_;
						iconRc.width_ = contentRc.width_ ;
						iconRc.height_ = contentRc.height_;
				}
				if (iconBitmap.imageDrawable != null) {
					g.drawImageInfo(iconBitmap.imageDrawable, g.getCanvas(), iconRc, this);
				}
			}
			
			if(isFocus_){
				g.drawRoundRect(contentRc, FOCUSCOLOR , 1, 1, Paint.Style.STROKE);
			}
			
			if (caption != null && caption.length() > 0) {
				
				Font font= new Font(Font.STYLE_PLAIN,Utils.getFontSizeByEm(1.0f, this.isNewApp()));
				int capionWidth = g.measureTextWidth(font, caption);
				 // A caption wider than its rect is drawn over several lines; otherwise as one
				 // line, and that single-line path picks gray while disabled.
				 if (capionRc.width_ < capionWidth) {
				 	g.drawMultiString(caption, 
				 			cssTable_.getColor(ResMng.DEFAULT_FONT_COLOR,false), capionRc,
				 			 50,50,font,-1,null);
				} else {
					g.drawString(caption, isDisabled_? cssTable_.getColor(Color.GRAY,false):
						cssTable_.getColor(ResMng.DEFAULT_FONT_COLOR,false), 
						capionRc,50,50,font,-1);
				}
			}
			break;
		}
	}

	@Override
	public void setParent(View vparent, Context context) {
		super.setParent(vparent, context);

		// Width is resolved against the screen width; a negative result is clamped to 0, which
		// makes getPreferredSpan measure the content instead.
		int sWidth = Global.getGlobal().getScreenWidth();
		width = cssTable_.getStyleWidth(sWidth,-1);
		if(width<0)
		{
			width = 0;
		}
		
		// Height is resolved against 0 and clamped the same way.
		height =cssTable_.getStyleHeight(0,-1);
		if(height<0)
		{
			height =0;
		}
		
		// Each child element becomes an Option copied from its attributes.
		if (pElement_ != null) {
			int n = pElement_.getElementCount();
			for (int i = 0; i < n; i++) {
				Option option = new Option();
				Element opElement = pElement_.getElement(i);
				option.styleStr = opElement.attributes_.getAttribute_Str(HtmlIds.ATTR_STYLE,"");
				option.optionValue = opElement.attributes_.getAttribute_Str(HtmlIds.ATTR_VALUE,"");
				option.optionOnClick = opElement.attributes_.getAttribute_Str(HtmlIds.ATTR_ONCLICK,"");
				option.method = opElement.attributes_.getAttribute_Str(224,"get");
				option.optionTarget =opElement.attributes_.getAttribute_Str(HtmlIds.ATTR_TARGET,"_blank");
				option.optionText = opElement.attributes_.getAttribute_Str(HtmlIds.ATTR_CAPTION,"");
				// Selected when the integer attribute is greater than zero; a later selected child
				// overrides an earlier one.
				option.optionSelected =  opElement.attributes_.getAttribute_Int(232,0) > 0;
				option.optionId = opElement.attributes_.getAttribute_Str(HtmlIds.ATTR_ID,"");
				option.optionDisabled = opElement.attributes_.getAttribute_Bool(HtmlIds.ATTR_DISABLED,false);
				// True when the display value equals "none", ignoring case, so true marks a hidden
				// option.
				option.optionDisplay = opElement.attributes_.getAttribute_Str(610,"block").equalsIgnoreCase("none");
				option.optionUrlType = opElement.attributes_.getAttribute_Str(287,"");
				option.downloadFileName  = opElement.attributes_.getAttribute_Str(357,"");
				
				// Fall back to the text of the first child element
				if (option.optionText.length() == 0) {
					// Only a first child with tag id 45 supplies the text.
					Element TextElement = opElement.getElement(0);
					if (TextElement != null
							&& TextElement.getTagId() ==  HtmlIds.TAG_TEXT) {
						option.optionText = TextElement.attributes_.getAttribute_Str(
								201,"");
					}
				}
				
				// parseMenuData receives the option and its element before the option is stored.
				parseMenuData(option,opElement);
				
				optionsList.add(option);
				if(option.optionSelected){
					selectedIndex = i;
				}
			}
		}
	}

	@Override
	public int getPreferredSpan(int Axis, Context context) {
		// Axis 0 is width and 1 is height; any other axis gets 0.
		if (0 == Axis) {
			if(width<=0){
				return getMenuSpan(0);
			}
			return width;
		} else if (1 == Axis) {
			if(height<=0){
				return getMenuSpan(1);
			}
			return height;
		}
		return 0;
	}
	
	private int getMenuSpan(int Axis){
		
		int Span = 0;
		int imageWidth = 0;
		int imageHeight = 0;
		int captionWidth = 0;
		Graphic g=null;
		g=GaeaMain.getGraphic();

		Font font= new Font(Font.STYLE_PLAIN,Utils.getFontSizeByEm(1.0f, this.isNewApp()));
		
		// With both caption and icon, the caption width gets 12 scaled units of padding.
		if (caption.length() > 0 && icon.length() > 0) {
			captionWidth = g.measureTextWidth(font, caption);
			captionWidth+=Utils.getScreenWidthNum(12);
			Drawable imageDrawable = GaeaMain.imagemanager_.getCustomImage(getUrlPath(icon), HtmlPage.getHtmlPageUID());

			if (imageDrawable != null) {
				imageWidth = imageDrawable.getIntrinsicWidth();
				imageHeight = imageDrawable.getIntrinsicHeight();
			}

			// Side by side: widths add, and the height is the larger of the image height and the
			// default height, or at least 30 when a width is set; for example default 25 and image
			// 40 give 40.
			if (floatType.equals("left") || floatType.equals("right")) {
				if (Axis == 0)
					Span = imageWidth + captionWidth;
				else {
					// A width of 0 means no CSS width was resolved.
					if(width==0){
						Span = DEFAULT_HEIGHT > imageHeight? DEFAULT_HEIGHT:imageHeight;
					}else{
						int minHeight = DEFAULT_HEIGHT>30? DEFAULT_HEIGHT:30;
						Span = minHeight>imageHeight? minHeight:imageHeight ;
					}
				}
			} 
			else {
				if (Axis == 0)
					Span = captionWidth>imageWidth ?captionWidth:imageWidth ;
				else{
					if(floatType.equals("center")){
						if(width==0){
							Span = DEFAULT_HEIGHT > imageHeight? DEFAULT_HEIGHT:imageHeight;
						}else{
							int minHeight = DEFAULT_HEIGHT>30? DEFAULT_HEIGHT:30;
							Span = minHeight>imageHeight? minHeight:imageHeight;
						}
					}
					else{
						// Stacked: the caption row height is added to the image height.
						if(width==0){
							Span = DEFAULT_HEIGHT + imageHeight ;
						}else{
							int minHeight = DEFAULT_HEIGHT>30? DEFAULT_HEIGHT:30;
							Span=minHeight + imageHeight;		
						}
					}
				}
			}

		} else if (caption.length() > 0 && icon.length() == 0) {
			 // Caption only: text width plus 10 scaled units, and a height of the default or at
			 // least 30.
			 if (Axis == 0)
			 {
				 captionWidth = g.measureTextWidth(font, caption);
				 Span = captionWidth + Utils.getScreenWidthNum(10);
			 }
			 else{
				if(width==0){
					Span =  DEFAULT_HEIGHT ;
				}
				else{
					int minHeight = DEFAULT_HEIGHT>30? DEFAULT_HEIGHT:30;
					Span =minHeight;
				}
			 }

		} else if (caption.length() == 0 && icon.length() > 0) {
			
			// Icon only: the size comes from the image info, and a zero dimension falls back to
			// the default.
			if (iconBitmap == null) {
				iconBitmap = new ImageManager.ImageInfo();
			}

			iconBitmap.imageURL = getUrlPath(icon);
			if (iconBitmap.imageURL != null) {
				iconBitmap.creatImageSize();
				imageWidth = iconBitmap.imageWith;
				imageHeight = iconBitmap.imageHeight;
			}
			Span = Axis == 0 ? (imageWidth == 0 ? DEFAULT_WIDTH : imageWidth)
					: (imageHeight == 0 ? DEFAULT_HEIGHT : imageHeight);

		} else {
			// With neither caption nor icon, both axes return DEFAULT_WIDTH.
			Span = DEFAULT_WIDTH;
		}
		return Span;
	}

	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		// A disabled menu consumes the press without registering or highlighting.
		if (isDisabled_) {
			return true;
		}
		// Registers this view as the press target so the pen-up can be matched to it.
		event.viewClick.downClickView = this;

		playSoundEffect();
		setFocus(true);
		penDown_ = true;
		if(menuType == 0 || menuType == 1)
		{
			isSelected = true;
			invalidate();
		}
		return true;
	}

	@Override
	public boolean performViewClick(){
		
		// Clears the pressed state and redraws before acting, and always returns false.
		penDown_ = false;
		if(menuType == 0 || menuType == 1)
		{
			isSelected = false;
			invalidate();
		}
		if (clickRec == ClickRec.SHOWMENU) {
			// The popup opens at the bottom-left corner of the last painted rect.
			showMenu(selRc.x_, selRc.GetBottom());
		} 
		else if (clickRec == ClickRec.ONCLICK) {
			execAction(); 
		}
		return false;
	}

	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {

		// A pen-up without a preceding pen-down on this view, or outside its bounds, is ignored.
		if (!penDown_ || isOutOfControl(event.x_, event.y_)) {
			return false;
		} else {
			event.viewClick.upClickView = this;
			
			// When bodyPenMove reports true, the gesture counts as a move and no action is
			// recorded.
			if(bodyPenMove()){
				return false;
			}
			
			// A disabled view keeps whatever clickRec held before.
			if (!isDisabled_) {
				if(optionsList.size()>0){
					clickRec = ClickRec.SHOWMENU; 
				}
				else{
					clickRec = ClickRec.ONCLICK; 
				}
			}
			return true;
		}
	}
	
	
	/**
	 * Builds the popup page from the options and sends it as a PopupPageEvent.
	 */
	public void showMenu(int x, int y)
	{
		int optionsCount = optionsList.size();


		// The markup is built from every option, but the count below excludes hidden ones.
		String menush = getPopMenuXml(optionsList, "",true);
		
		// Options with display none are not counted
		for(int i=0;i<optionsList.size();i++){
			if(optionsList.get(i).optionDisplay){
				optionsCount--;
			}
		}
		
		// Nothing opens when there are no options or all of them are hidden.
		if(optionsCount>0){
		PopupPageEvent PopupPageEvent_ = new PopupPageEvent();

		PopupPageEvent_.isNeedDrawRoundRect_ = true;
		
		PopupPageEvent_.xhtml = menush;
		PopupPageEvent_.isNewWindow = false;
		PopupPageEvent_.isSys_ = true;

		PopupPageEvent_.target = 1;

		loadPopSkinStyle();

		// The popup rect is sized from the visible option count.
		Utils.getPopPageRect(PopupPageEvent_.client,optionsCount, -1, false, null,getPage());
		
		// The popup keeps a reference to this view and inherits the owning page's location and app
		// id.
		PopupPageEvent_.clickModule_ = this;

		HtmlPage ownPage = getPage();
		PopupPageEvent_.pageLocation_ = ownPage.pageLocation_;
		PopupPageEvent_.appid_ = ownPage.appid_;

		PopupPageEvent_.selectMenuSize = optionsCount;
		PopupPageEvent_.pageType_ = 5;
		EventManager.getInstance().handleEvent(
				(short) 0, PopupPageEvent_, GaeaMain.getContext());
		
		}
	}
	
	
	/**
	 * Does nothing when onClick is empty; otherwise resolves it to a URL and opens it as a link
	 * with the target parsed from the target attribute and this view's charset.
	 */
	public void execAction()
	{
		if(onClick != null && onClick.length() != 0)
		{		
			String url = getUrlPath(onClick);
			
			AttributeLink al = getOnClickLink(url,
					"", "", Utils.getTargetTypebyString(target));
			al.directcharset_ = charset_;
			getPage().handleLinkOpen(al, this, false,  GaeaMain.context_);
		}
	}

	/**
	 * A bound key runs onClick directly, never opens the popup, and does not check isDisabled_.
	 */
	@Override
	public boolean handleBindKeyEvent(int keyCode, Context context) {
		execAction();
		return true;
	}
	
	@Override
	public void dispose() {
		
		// The list is cleared and dropped only when it still holds options.
		if(!optionsList.isEmpty()) {
			optionsList.clear();
			optionsList = null;
		}
		if(iconBitmap!=null){
			iconBitmap.dispose();
			iconBitmap = null;
		}
	}
}
