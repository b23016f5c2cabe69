/*
 * Draws one list row, made of an optional left icon, optional right icon, optional checkbox and
 * one or two captions, into a private offscreen bitmap that is then copied to the screen in one
 * call. setParent reads the element attributes into fields. setSize and getPreferredHeight size
 * the row and call clearStatus, so the next paint runs init again: init lays out every part
 * rectangle in view-local coordinates, loads images and reallocates the bitmap. Pen down and pen
 * up hit-test those same rectangles and record the touched part in clickRc, which performViewClick
 * then acts on; key binds go straight to execAction. While the row has focus, a timer slides
 * captions that are wider than their rectangles, and any loss of focus or page action stops it.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.ClosePageEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.KillTimerEvent;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.PopupPageEvent;
import com.welmerex.gaea.client.core.event.PreviewFileEvent;
import com.welmerex.gaea.client.core.event.SetTimerEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlIds;
import com.welmerex.gaea.client.html.view.preview.PreviewManager;
import com.welmerex.gaea.client.manager.DownLoadManager;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;

/**
 * A row view that keeps its own layout rectangles and offscreen bitmap; everything painted goes
 * through Memgraphic, not straight to the caller's Graphic.
 */
public class ListItemView extends View {
	/**
	 * Offscreen bitmap sized to the row in init; each paint redraws every part into it and ends
	 * with a single drawImage of it. init recycles and replaces it, and dispose releases it.
	 */
	private Bitmap MemDc_;
	private Canvas Memcanvas;
	
	/**
	 * Horizontal and vertical gaps from screen-scaled units, used as margins between the checkbox,
	 * icons and captions in every layout formula.
	 */
	private int  wDIS_;
	private int  hDIS_;
	
	/**
	 * Resolved path of the CSS background image; init empties it when no such file exists, so a
	 * non-empty value always means an existing file.
	 */
	private String   backgroundImage_;
	/**
	 * Drawables cached on first use by onPaintBackGround, so each image is fetched from
	 * ImageManager only once per view.
	 */
	private Drawable backgroundImg;
	private Drawable backgroundClickImg;
	/**
	 * Zero means no timer id has been allocated yet; setTimer and killTimer both do nothing while
	 * it is not positive.
	 */
	private int   timerId_ = 0;
	
	/**
	 * Part rectangles in row-local coordinates with (0,0) at the row's top-left; a width of 0
	 * means the part is absent, and painting and pen hit tests both rely on that.
	 */
	private Rect_ iconRc_;
	private Rect_ rIconRc_;
	private Rect_ capRc_;
	private Rect_ sndCapRc_;
	private Rect_ checkBoxRc_;
	
	/**
	 * Sizes parsed from attributes with a default of "-1"; a negative value means not given, which
	 * selects proportional or intrinsic sizing in init and getPreferredHeight.
	 */
	private int 	iconWidth_;
	private int 	iconHeight_;
	
	private int 	riconWidth_;
	private int 	riconHeight_;
	
	public  Drawable iconImage_;
	public  Drawable riconImage_;
	public  Drawable iconClickedImage_;
	public  Drawable riconClickedImage_;
	public  Drawable checkboxImageNormal_;
	public  Drawable checkboxImageSelected_;
	
	/**
	 * One of the LISTITEM_TYPE_* values, set from the list-type attribute in setParent; execAction
	 * branches on it.
	 */
	public  int   type_;
	public  String fileType_;	

	private Font capFont_;
	private int captionFontSize;
	/**
	 * Pixel width of the caption text in capFont_; init compares it with capRc_.width_ to decide
	 * whether the caption must scroll.
	 */
	private int capLength_;
	private String capFontSize_;	
	/**
	 * Current leftward scroll offset in pixels; onTimer adds MOVEDIS per tick and wraps it back to
	 * 0 once it passes capLength_.
	 */
	private int capMoveDis_;
	private boolean isFistCapNeedScroll_;
	
	private Font sndCapFont_;
	private int sndcaptionFontSize;
	private int sndCapLength_;
	private String sndCapFontSize_;
	/**
	 * 7 when the show-type attribute is "multiple", otherwise 8; with 7 the second caption wraps
	 * and gets a measured height, and with 8 it stays on one line and scrolls when too wide.
	 */
	private int sndCapShowType_;
	private int sndMoveDis_;
	private boolean isSndCapNeedScroll_;	
	
	/**
	 * The icon alignments hold LISTITEM_IMAGELAYOUT_* values and the checkbox alignment holds
	 * LISTITEM_CHECKBOXAYOUT_*; the NULL checkbox value means no checkbox is drawn, hit-tested or
	 * posted.
	 */
	private int iconValign_;
	private int riconValign_;	
	private int checkBoxValign_;
	/**
	 * Zero is taken as transparent by onPaintBackGround, which then skips the solid fill.
	 */
	private int backgroundColor_; 
	
	public  int capColor_ = ResMng.DEFAULT_FONT_COLOR;
	public  int sndCapColor_ = ResMng.DEFAULT_FONT_COLOR;
	
	/**
	 * Link target codes from Utils.getTargetTypebyString, passed to the link opens for the row,
	 * left icon and right icon.
	 */
	public  short target_;
	private short iconTarget_;
	private short riconTarget_;
	
	private String caption_ = "";
	private String sndCaption_ = "";
	/**
	 * Path used by the inputfile, saveas and preview actions; it defaults to "/" when the
	 * attribute is missing.
	 */
	private String inputFileViewPath_ = "";
	public  String herf_ = "";
	private String iconhref_;
	private String riconhref_;

	/**
	 * Icon paths resolved through getUrlPath; init empties the pressed-image paths when their
	 * files are missing, so a non-empty pressed path means a pressed image can be shown.
	 */
	private String iconPath_ = "";
	private String rIconPath_ = "";
	private String clickIconPath_;
	private String clickRIconPath_;
	
	private String backgroundClickImage_;
	/**
	 * When set, setParent makes this row PreviewManager's focus view; dispose clears that only if
	 * it still points here.
	 */
	private boolean isPreview_ = false;
	
	/**
	 * Set on pen down over the left icon when a pressed image exists, which makes onPaintIcon draw
	 * the pressed image; performViewClick clears it.
	 */
	private boolean isClickIcon_;
	
	private boolean isClickRIcon_;
	
    /**
     * Keyboard tab-stop highlights set through setFocusItem; they are painted as a filled rounded
     * rect only when the icon has no pressed image.
     */
    private boolean isSelectedIcon_ = false;
	
    private boolean isSelectedRIcon_ = false;
    
	/**
	 * Toggled on pen down over the checkbox and by setChecked; getParagraphPostParams posts
	 * name/value only while it is true.
	 */
	private boolean isCheckBoxSelected_;
	private boolean isCheckBoxKeyboardFocus_ = false;
	
	/**
	 * Guards the scrolling timer so paint registers it once; stopTimer and the action handlers
	 * clear it.
	 */
	private boolean isSetTimer_;
	/**
	 * Tick interval handed to SetTimerEvent.
	 */
	private int    timeinterval_ = 100;
	
	/**
	 * Part hit by the last pen up; performViewClick reads it to choose between the icon link,
	 * right-icon link and row action, and does not reset it.
	 */
	private ClickRec clickRc = ClickRec.NOCLICK; 
	
	/**
	 * Pixels the scrolling captions move per timer tick.
	 */
	private int MOVEDIS = Utils.getScreenWidthNum(1);
	
	/**
	 * Graphic wrapper over Memcanvas; every part drawer paints through it so that clipping and
	 * drawing land in MemDc_.
	 */
	private Graphic Memgraphic;
	/**
	 * The type strings are matched case-insensitively against the list-type attribute and mapped
	 * to the int codes stored in type_.
	 */
	public  static final int LISTITEM_ICON_EXIST        = 1;
	public  static final int LISTITEM_ICON_LOCALFILE    = 2;
	public  static final String  ITEM_TYPE_INPUTFILE      = "inputfile";
	public  static final int LISTITEM_TYPE_INPUTFILEVIEW= 3;
	public  static final String  ITEM_TYPE_SAVEAS         = "saveas";
	public  static final int LISTITEM_TYPE_SAVEAS       = 4;
	public  static final String  ITEM_TYPE_PREVIEW        = "preview";
	public  static final int LISTITEM_TYPE_PREVIEW      = 5;
	public  static final int LISTITEM_TYPE_NORMAL       = 6;

	/**
	 * Values for iconValign_/riconValign_ (9–11) and checkBoxValign_ (12–14).
	 */
	public  static final int LISTITEM_IMAGELAYOUT_BOTTOM = 9;
	public  static final int LISTITEM_IMAGELAYOUT_TOP = 10;
	public  static final int LISTITEM_IMAGELAYOUT_MIDDLE =11;
	public  static final int LISTITEM_CHECKBOXAYOUT_NULL= 12;
	public  static final int LISTITEM_CHECKBOXAYOUT_LEFT= 13;
	public  static final int LISTITEM_CHECKBOXAYOUT_RIGHT=14;
	/**
	 * Window manager module, fetched lazily by onTimer to check whether the view is shown
	 * normally.
	 */
	private WinManagerModule pModule_;
	
	/**
	 * Which part of the row the last pen up landed on; NOCLICK before the first and after a tap on
	 * the checkbox.
	 */
	public enum ClickRec
	{
		ICONRC,
		RICONRC,
		ITEMCLICK,
		NOCLICK
	};
	
	/**
	 * Sets defaults, then calls clearStatus, which allocates the part rectangles and fonts so
	 * later code can write into rect fields without null checks.
	 */
	public ListItemView(Element element) {
		super(element);
		timerId_ = 0;
		isDisabled_ = false;
		capMoveDis_ = sndMoveDis_ = 0;
		// The gaps are fixed at construction and never recomputed, even when the row is resized.
		wDIS_ = Utils.getScreenWidthNum(2);
	    hDIS_ = Utils.getScreenHeightNum(2);
		
	    style_ |= 1;
	    
	    backgroundImage_   = "";
	    
	    timerId_ = 0;
	    
	    iconImage_       = null;
	    riconImage_      = null;
	    iconClickedImage_  = null;
	    riconClickedImage_ = null;

	    type_            = LISTITEM_TYPE_NORMAL;
	    fileType_        = "";
	    
	    pModule_ = null;
	    
	    // Must run last, because it reads cssTable_ from the base class to build the caption
	    // fonts.
	    clearStatus();
	}
	
	@Override
	public void clearStatus() {
		capLength_   = sndCapLength_ = 0;
		isFistCapNeedScroll_ = isSndCapNeedScroll_ = false;
		
		isInitial_ = false;
		isSetTimer_ = false;
		isClickIcon_ = false;
		isClickRIcon_ = false;
		// Fresh zero-sized rectangles make every icon, caption and checkbox count as absent until
		// layout fills them.
		viewRc = new Rect_(0, 0, 0, 0);
		capRc_ = new Rect_(0, 0, 0, 0);
		sndCapRc_ = new Rect_(0, 0, 0, 0);
		
		rIconRc_ = new Rect_(0, 0, 0, 0);
		iconRc_ = new Rect_(0, 0, 0, 0);
		checkBoxRc_ = new Rect_(0, 0, 0, 0);
		// Caption font size comes from capFontSize_ with 1em as fallback; capFontSize_ is only
		// filled by setParent, so fonts reflect the attributes once clearStatus runs after it, as
		// getPreferredHeight does.
		captionFontSize = CSSUtil.getFontSize(capFontSize_, Utils.getFontSizeByEm(1.0, isNewApp()), isNewApp());
		capFont_ = ResMng.gInstance_.getFont(cssTable_.getFontStyle()|cssTable_.getFontWeight(Font.STYLE_PLAIN), (cssTable_.getFontSize(captionFontSize, isNewApp())));
	
		sndcaptionFontSize = CSSUtil.getFontSize(sndCapFontSize_, Utils.getFontSizeByEm(1.0, isNewApp()), isNewApp());
		sndCapFont_ = ResMng.gInstance_.getFont(cssTable_.getFontStyle()|cssTable_.getFontWeight(Font.STYLE_PLAIN), (cssTable_.getFontSize(sndcaptionFontSize, isNewApp())));
	}
	
	@Override
	public void setParent(View parent, Context context) {
		super.setParent(parent, context);
		
		parseBaseAttribute();

		if(set == null)
		{
			checkBindKey();
			return;
		}
		
		// Each path is read and then passed through getUrlPath, so the fields always hold resolved
		// paths.
		iconPath_ = set.getAttribute_Str(258, "");
		iconPath_ = getUrlPath(iconPath_);
		clickIconPath_ = set.getAttribute_Str(279, "");
		clickIconPath_ = getUrlPath(clickIconPath_);
		rIconPath_ = set.getAttribute_Str(277, "");
		rIconPath_ = getUrlPath(rIconPath_);
		clickRIconPath_ = set.getAttribute_Str(278, "");
		clickRIconPath_ = getUrlPath(clickRIconPath_); 
		
		// 是否启用预览选项
		isPreview_ = set.getAttribute_Bool(520, false);
		if(isPreview_)
		{
			// Registers this row with the PreviewManager singleton as soon as it is attached; a
			// later preview row overwrites it.
			PreviewManager.getInstance().foucsView_ = this;
		}

		// Any value other than "bottom" or "top", including empty, gives middle alignment; the
		// right icon follows the same rule.
		String alillOp = set.getAttribute_Str(285, "");
		if(alillOp.equalsIgnoreCase("bottom"))
		{
			iconValign_ = LISTITEM_IMAGELAYOUT_BOTTOM;
		}
		else if(alillOp.equalsIgnoreCase("top"))
		{
			iconValign_ = LISTITEM_IMAGELAYOUT_TOP;
		}
		else
		{
			iconValign_ = LISTITEM_IMAGELAYOUT_MIDDLE;
		}
		
		alillOp = set.getAttribute_Str(286, "");
		if(alillOp.equalsIgnoreCase("bottom"))
		{
			riconValign_ = LISTITEM_IMAGELAYOUT_BOTTOM;
		}
		else if(alillOp.equalsIgnoreCase("top"))
		{
			riconValign_ = LISTITEM_IMAGELAYOUT_TOP;
		}
		else
		{
			riconValign_ = LISTITEM_IMAGELAYOUT_MIDDLE;
		}
		
		// Default "false" means no checkbox; any other value turns it on, placed left unless the
		// alignment attribute reads "right".
		String checkAlline = set.getAttribute_Str(263, "false");
		
		checkBoxValign_ = LISTITEM_CHECKBOXAYOUT_NULL;
		if(!checkAlline.equalsIgnoreCase("false"))
		{
			checkBoxValign_ = LISTITEM_CHECKBOXAYOUT_LEFT;
			alillOp = set.getAttribute_Str(284, "");
			
			if(alillOp.equalsIgnoreCase("right"))
			{
				checkBoxValign_ = LISTITEM_CHECKBOXAYOUT_RIGHT;
			}
		}
		
		// Read-only rows still take pen events (returning true) but never toggle, press or run
		// actions.
		isReadOnly_ = set.getAttribute_Bool(215, false);
		
		target_    = Utils.getTargetTypebyString(set.getAttribute_Str(HtmlIds.ATTR_TARGET, ""));
		iconTarget_ = Utils.getTargetTypebyString(set.getAttribute_Str(273, ""));
		riconTarget_ = Utils.getTargetTypebyString(set.getAttribute_Str(283, ""));
					
		// Captions are trimmed so whitespace-only text counts as empty in every layout branch that
		// tests length().
		caption_   = set.getAttribute_Str(HtmlIds.ATTR_CAPTION, "");
		caption_ = caption_.trim();
		sndCaption_   = set.getAttribute_Str(259, "");
		sndCaption_ = sndCaption_.trim();
		herf_   = set.getAttribute_Str(HtmlIds.ATTR_HREF, "");
		
		iconhref_   = set.getAttribute_Str(272, "");
		riconhref_   = set.getAttribute_Str(282, "");
		
		// The current field values serve as defaults, so a missing colour attribute leaves
		// ResMng.DEFAULT_FONT_COLOR.
		capColor_   = set.getAttribute_Color(261, capColor_, true);
		sndCapColor_   = set.getAttribute_Color(262, sndCapColor_, true);
		
		capFontSize_   = set.getAttribute_Str(274, "");
		sndCapFontSize_   = set.getAttribute_Str(275, "");
		String sndShowType  = set.getAttribute_Str(276, "");

		// Only "multiple" (any case) gives wrapped mode 7; everything else, including empty, is
		// single-line mode 8.
		if(sndShowType.equalsIgnoreCase("multiple"))
		{
			sndCapShowType_ = 7;
		}
		else
		{
			sndCapShowType_ = 8;

		}
		
		// A disabled row overrides both caption colours with light gray, whatever the attributes
		// said.
		isDisabled_ = set.getAttribute_Bool(HtmlIds.ATTR_DISABLED, false);
		if(isDisabled_)
			capColor_ = sndCapColor_ = UIbase.COLOR_LightGray;
		
		name_ = set.getAttribute_Str(HtmlIds.ATTR_NAME, "");
		value_ = set.getAttribute_Str(HtmlIds.ATTR_VALUE, "");
		id_ = set.getAttribute_Str(HtmlIds.ATTR_ID, "");
		
		inputFileViewPath_ = set.getAttribute_Str(265, "/");
		
		// An unrecognised list type leaves type_ at LISTITEM_TYPE_NORMAL; fileType_ is only read
		// for preview rows.
		String listType = set.getAttribute_Str(HtmlIds.ATTR_TYPE, "");
		if(listType.equalsIgnoreCase(ITEM_TYPE_INPUTFILE))
		{
			type_ = LISTITEM_TYPE_INPUTFILEVIEW;
		}
		else if(listType.equalsIgnoreCase(ITEM_TYPE_SAVEAS))
		{
			type_ = LISTITEM_TYPE_SAVEAS;
		}
		else if(listType.equalsIgnoreCase(ITEM_TYPE_PREVIEW))
		{
			fileType_ = set.getAttribute_Str(287, "");
			type_ = LISTITEM_TYPE_PREVIEW;
		}
		// Runs on both exits so a key binding is registered even without attributes.
		checkBindKey();
	}
	
	public void loadCaptionWidth()
	{
		Graphic rGraphic = GaeaMain.getGraphic();  
	    if(rGraphic != null && caption_ != null && caption_.length() > 0)
	    {
	         capLength_ = rGraphic.measureTextWidth(capFont_, caption_);
        }
	    else
	    {
	    	capLength_ = 0;
	    }
	    
	    if(rGraphic != null && sndCaption_ != null && sndCaption_.length() > 0)
	    {
	         sndCapLength_ = rGraphic.measureTextWidth(sndCapFont_, sndCaption_);
        }
	    else
	    {
	    	sndCapLength_ = 0;
	    }
	    
	}
	

	
    @Override
    public void paint(Graphic g, Rect_ rc, Context context, EventObj.DrawViewEvent evt) {
        // viewRc takes the caller's rect on every paint, while init uses only its width and height
        // for layout.
        viewRc.copy(rc);
        if (!isInitial_)
        {
			init(g, rc, context);
			isInitial_ = true;
        }
		
		// Losing focus stops the timer, which also resets the scroll offsets to 0 so the captions
		// redraw unscrolled.
		if(!isFocus_ && isSetTimer_)
		{
			stopTimer();
		}
		
        // Starts scrolling only for a focused, enabled row with an overflowing caption; the id is
        // allocated once and reused on later restarts.
        if (((isSndCapNeedScroll_ || isFistCapNeedScroll_)) && !isSetTimer_
            		&& this.isFocus_ && !isDisabled_)
    	{
    		if(timerId_ == 0)
    			timerId_ = getTimerID();
    		setTimer(context);
    		
    		isSetTimer_ = true;
    	}
        
        // Order matters: background first also clears the bitmap, then text, then icons and
        // checkbox on top, so the icons cover any scrolled text under them.
        onPaintBackGround(g, rc, context);
        onPaintFont();
        onPaintIcon();
        onPaintRIcon(context);

        onPaintCheckBox(context);
        
        g.drawImage(MemDc_, rc);
    }
	
	/**
	 * Draws the right icon, or its pressed image when the row is focused, editable and the pressed
	 * flag is set; the flag is cleared right after drawing, so the pressed look lasts one frame.
	 */
	private void onPaintRIcon(Context context)
	{
		if(this.rIconRc_ != null && this.rIconRc_.width_ > 0)
		{
			if(riconImage_ != null)
			{
				// If the pressed state applies but no pressed drawable was loaded, nothing is
				// drawn for the right icon in this frame.
				if (isFocus_ && !isReadOnly_ && isClickRIcon_ && clickRIconPath_.length() > 0) 
				{
					if (this.riconClickedImage_ != null)
					{
						Memgraphic.drawImageInfo(riconClickedImage_, Memgraphic.getCanvas(), this.rIconRc_ , this);
						isClickRIcon_ = false;
					}
				}
				else
				{
					Memgraphic.drawImageInfo(riconImage_, Memgraphic.getCanvas(), this.rIconRc_ , this);
				}
				
				// The keyboard highlight is drawn only when there is no pressed-image path,
				// because a row with a pressed image shows that image instead.
				if(clickRIconPath_.length() <= 0 && isSelectedRIcon_)
		        {
		            Memgraphic.drawRoundRect(rIconRc_, UIbase.COLOR_YellowGreen, 7, 0, Paint.Style.FILL);
		        }
			}
		}
	}

	/**
	 * Draws the checkbox; a highlight fill goes under it when checked or keyboard-focused.
	 */
	private void onPaintCheckBox(Context rcontext)
	{
		
		if(this.checkBoxValign_ == LISTITEM_CHECKBOXAYOUT_NULL)
		{
			return;
		}
		
		if (isCheckBoxSelected_ || isCheckBoxKeyboardFocus_) {
			Memgraphic.drawRoundRect(checkBoxRc_, ResMng.SELECT_COLOR, 7, 0, Paint.Style.FILL);
		}
		if (isCheckBoxSelected_) {	
			// Falls back to the built-in system images when init could not load the custom
			// checkbox images.
			if (this.checkboxImageSelected_ == null) {
				this.checkboxImageSelected_ = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_CHECKBOX_SELECTED, HtmlPage.getHtmlPageUID());
			}
			Memgraphic.drawImageInfo(this.checkboxImageSelected_, Memgraphic.getCanvas(), checkBoxRc_, this);
		} else {
			if (this.checkboxImageNormal_ == null) {
				this.checkboxImageNormal_ = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_CHECKBOX_NORMAL, HtmlPage.getHtmlPageUID());
			}
			Memgraphic.drawImageInfo(this.checkboxImageNormal_, Memgraphic.getCanvas(), checkBoxRc_, this);
		}

	}
	
	/**
	 * Same scheme as onPaintRIcon for the left icon, except isClickIcon_ is not cleared here;
	 * performViewClick clears it.
	 */
	private void onPaintIcon()
	{
		
		if(iconRc_ != null && iconRc_.width_ > 0 && this.iconImage_ != null)
		{
			if (isFocus_ && !isReadOnly_ && isClickIcon_ && clickIconPath_.length() > 0) 
			{
				if (this.iconClickedImage_ != null)
				{
					Memgraphic.drawImageInfo(iconClickedImage_, Memgraphic.getCanvas(), this.iconRc_ , this);
				}
			}
			else if(iconImage_ != null && iconRc_ != null)
			{
				Memgraphic.drawImageInfo(iconImage_, Memgraphic.getCanvas(), this.iconRc_ , this);
			}
			if(clickIconPath_.length() <= 0 && this.isSelectedIcon_)
	        {
	            Memgraphic.drawRoundRect(iconRc_, UIbase.COLOR_YellowGreen, 7, 0, Paint.Style.FILL);
	        }
		}
		
	}
	
	/**
	 * Draws both captions through a clip that runs from the first caption's left edge to the row's
	 * right edge, so scrolled text vanishes before reaching the icon or checkbox on the left.
	 */
	private void onPaintFont()
	{
		int startXPos = capRc_.x_;
		// When there is no first caption its rect x is still 0, so the second caption's x is used
		// as the clip start.
		startXPos = startXPos == 0 ? sndCapRc_.x_ : startXPos;
		Rect_ oldClip = Memgraphic.getClipBounds();
		Rect_ clipRect = new Rect_(startXPos, 0, viewRc.width_ - startXPos, viewRc.height_);
		
		Memgraphic.setClip(clipRect, this.getPage());
		if (caption_.length() > 0) {
			Rect_ rect = null;
			if (isFistCapNeedScroll_) {
				// Scrolling shifts the rect left by the offset and widens it by the same amount,
				// so the right edge stays put. Example: x 40, width 200, offset 30 gives x 10,
				// width 230, right edge still 240.
				rect = new Rect_(capRc_);
				rect.x_ = rect.x_ - capMoveDis_;
				rect.width_ += capMoveDis_;
				Memgraphic.drawString(caption_, cssTable_.getColor(capColor_, false),
						rect, 0, 50, capFont_,
						-1);
			} else {
				Memgraphic.drawString(caption_, cssTable_.getColor(capColor_, false),
						capRc_, 0, 50, capFont_,
						-1);
			}
		}
		if (sndCaption_.length() > 0) {
			Rect_ rect = null;
			// Only single-line mode scrolls; wrapped mode and non-overflowing single-line text are
			// drawn with drawMultiString in the fixed rect.
			if (isSndCapNeedScroll_
					&& sndCapShowType_ == 8) {
				rect = new Rect_(sndCapRc_);
				rect.x_ = rect.x_ - sndMoveDis_;
				rect.width_ += sndMoveDis_;
				Memgraphic.drawString(sndCaption_, cssTable_.getColor(sndCapColor_, false),
						rect, 0, 50, sndCapFont_,
						-1);
			} else {
				Memgraphic.drawMultiString(sndCaption_, cssTable_.getColor(sndCapColor_, false),
						sndCapRc_, 0, 50, sndCapFont_,
						-1, null);
			}
		}
		 // The previous clip is restored so later drawing into Memgraphic is not limited to the
		 // caption area.
		 Memgraphic.restoreClip(oldClip, this.getPage());
	}
	
	/**
	 * Clears MemDc_ to transparent so nothing from the previous frame remains, then paints the
	 * pressed overlay and pressed image when pendownEffect() is true, or else the normal colour
	 * and image.
	 */
	private void onPaintBackGround(Graphic rGraphic , Rect_ rc, Context rcontext)
	{
		Memcanvas.drawColor(0,android.graphics.PorterDuff.Mode.CLEAR);
		if(pendownEffect()){
			rGraphic.drawOpacityRoundRect(viewRc, UIbase.COLOR_OrangeYellow, 0, 0, 1,
	                Paint.Style.FILL);
			if(backgroundClickImage_.length() > 0 && pendownEffect())
			{
				if(backgroundClickImg == null)
					backgroundClickImg = ImageManager.getInstance().getCustomImage(backgroundClickImage_, HtmlPage.getHtmlPageUID());
				
				if(backgroundClickImg != null)
				{
					// Background images are stretched over the whole bitmap, from (0,0) to
					// Memgraphic's full size.
					rGraphic.drawImageInfo(backgroundClickImg, Memcanvas,  new Rect_(0, 0, Memgraphic.width_, Memgraphic.height_) , this);
				}
			}
		}
		else 
		{
		     if (backgroundColor_ == 0) { // 颜色透明
		            // 如果背景色定义为透明，则默认不填背景色
					Rect_ rect = new Rect_(rc.x_, rc.y_, viewRc.width_, viewRc.height_);
					rGraphic.drawImage(MemDc_, rect);
		     } else {
		            Memgraphic.drawRect(new Rect_(0, 0, viewRc.width_, viewRc.height_), backgroundColor_, 0, -1,
		                    Paint.Style.FILL);
		     }
		     
			if(backgroundImage_.length() > 0)
			{
				// isFillFull_ comes from the isFillFull() call in init; with a transparent row
				// colour it fills bgColor_ under the image.
				if(isFillFull_ && this.backgroundColor_ == 0)
                {
                	Memgraphic.drawRect(new Rect_(0, 0, viewRc.width_, viewRc.height_), bgColor_, 0, -1, Paint.Style.FILL);
                }
				if(backgroundImg == null)
					backgroundImg = ImageManager.getInstance().getCustomImage(backgroundImage_, HtmlPage.getHtmlPageUID());
				if(backgroundImg != null)
				{
					rGraphic.drawImageInfo(backgroundImg, Memcanvas,  new Rect_(0, 0, Memgraphic.width_, Memgraphic.height_) , this);
				}
			}
		}	
	}

	/**
	 * Full layout pass, run from paint once per clearStatus. It reads sizes, resolves and checks
	 * images, sizes and clamps the icons, computes caption widths, places every part for the
	 * chosen checkbox side, reallocates the bitmap and decides which captions scroll.
	 */
	public void init(Graphic rGraphic , Rect_ rc, Context rcontext)
	{
    	isFillFull();
    	Rect_ pageRc = rc;
		int viewWidth = pageRc.width_;
		
	    AttributeSet attr = getAttributes();
		// Icon widths resolve against the row width; heights get -1 as their reference size.
		iconWidth_ = Utils.getSize(attr.getAttribute_Str(270, "-1"), 
				isNewApp(),true,  getUnitType(), viewWidth);
		iconHeight_ = Utils.getSize(attr.getAttribute_Str(271, "-1"), 
				isNewApp(),true, getUnitType(),-1);
		
		riconWidth_ = Utils.getSize(attr.getAttribute_Str(280, "-1"), 
				isNewApp(),true, getUnitType(),viewWidth);
		riconHeight_ = Utils.getSize(attr.getAttribute_Str(281, "-1"), 
				isNewApp(),true, getUnitType(),-1);
		
		backgroundColor_ =  cssTable_.getBackgroundColor(0, true);
		backgroundImage_ = cssTable_.getBackgroundImage("");
		backgroundClickImage_ = cssTable_.getBackgroundClickImage();
		backgroundClickImage_ = getUrlPath(backgroundClickImage_);
		
		// Paths are checked as local files; a missing file empties the path, and every later
		// length() test treats that as having no image.
		File file = new File(backgroundClickImage_);
		if(!file.exists())
		{
			backgroundClickImage_ = "";
		}
	
		if(backgroundImage_ != null && backgroundImage_.length() > 0)
		{
			backgroundImage_ = getUrlPath(backgroundImage_);
		
			file = new File(backgroundImage_);
			if(!file.exists())
			{
				backgroundImage_ = "";
			}
		}
		else
		{
			backgroundImage_ = "";
		}
	
		loadCaptionWidth();
		
		// The left icon goes straight to the image manager without the file check used for the
		// right icon, so a null drawable is what marks it absent.
		this.iconImage_ = GaeaMain.imagemanager_.getCustomImage(getUrlPath(iconPath_), HtmlPage.getHtmlPageUID());
	
		
		file = new File(clickIconPath_);
		if(file.exists())
		{    
			iconClickedImage_ = GaeaMain.imagemanager_.getCustomImage(getUrlPath(clickIconPath_), HtmlPage.getHtmlPageUID());
		}
		else
		{
			clickIconPath_ = "";
		}
		
		// No base icon means no pressed variant either, so pen down cannot set the pressed flag
		// for it.
		if(iconImage_ == null)
			clickIconPath_ = "";
		
		file = new File(rIconPath_);
		if(file.exists())
		{
			riconImage_ = GaeaMain.imagemanager_.getCustomImage(getUrlPath(rIconPath_), HtmlPage.getHtmlPageUID());
			
			file = new File(clickRIconPath_);
			if(file.exists())
			{
				this.riconClickedImage_ = GaeaMain.imagemanager_.getCustomImage(getUrlPath(clickRIconPath_), HtmlPage.getHtmlPageUID());
			}
			
			else
				clickRIconPath_ = "";
		}
		else
		{
			clickRIconPath_ = "";
		}
		
		// The checkbox is a square of Utils.getScreenWidthNum(24), shrunk to the row height if
		// taller. Example: 36 wide in a 30-high row becomes 30×30.
		if(this.checkBoxValign_ != LISTITEM_CHECKBOXAYOUT_NULL)
		{
			checkBoxRc_.width_ = Utils.getScreenWidthNum(24);
			checkBoxRc_.height_ = checkBoxRc_.width_;
			if(checkBoxRc_.height_ > rc.height_)
			{
				checkBoxRc_.height_ = rc.height_;
				checkBoxRc_.width_ = checkBoxRc_.height_;
			}
		}

		// From here viewRc is row-local, with origin (0,0), and every part position below is
		// relative to it.
		viewRc.copy(pageRc);
		viewRc.x_ = 0;
		viewRc.y_ = 0;
		
		// Both sizes given uses them exactly; width only scales the height to the image ratio;
		// height only scales the width; neither uses the intrinsic size; no image gives 0×0.
		if(this.iconWidth_ > 0 && this.iconHeight_ > 0 && this.iconImage_!= null)
		{
			iconRc_.width_ = iconWidth_;
			iconRc_.height_ = iconHeight_;
		}
		else if(this.iconWidth_ > 0 && this.iconHeight_ < 0 && this.iconImage_!= null)
		{
			iconRc_.width_ = iconWidth_;
			iconRc_.height_ = Utils.getProportionalHegiht(this.iconImage_.getIntrinsicWidth(),this.iconImage_.getIntrinsicHeight(),iconWidth_);
		} 
		
		else if(this.iconWidth_ < 0 && this.iconHeight_ > 0 && iconImage_ != null)
		{
			iconRc_.height_ = iconHeight_;
			iconRc_.width_ = Utils.getProportionalWidth(this.iconImage_.getIntrinsicWidth(),this.iconImage_.getIntrinsicHeight(), iconHeight_);
		} 
		
		else if(this.iconWidth_ <= 0 && this.iconHeight_ <= 0 && this.iconImage_!= null)
		{
			
			iconRc_.width_  = iconImage_.getIntrinsicWidth();
			iconRc_.height_ = iconImage_.getIntrinsicHeight();
			
		}
		else
		{
			iconRc_.width_ = 0;
			iconRc_.height_ = 0;
			
		}
		
		if(iconRc_.width_ > 0 && iconRc_.height_ > 0)
		{
			// Each icon is capped at half the width left after the checkbox, minus two gaps, with
			// its height rescaled. Example: row 480, box 36, gap 4 gives (444)/2−8 = 214.
			int dw = (viewRc.width_ - this.checkBoxRc_.width_)/2 - wDIS_*2;
			if(iconRc_.width_ > dw)
			{
				iconRc_.width_ = dw;
				iconRc_.height_ = Utils.getProportionalHegiht(this.iconImage_.getIntrinsicWidth(),this.iconImage_.getIntrinsicHeight(),dw);
			}
		}
		else
		{
			iconRc_.width_ = 0;
			iconRc_.height_ = 0;
		}
		
		if(this.riconWidth_ > 0 && this.riconHeight_ > 0 && this.riconImage_!= null)
		{
			rIconRc_.width_ = riconWidth_;
			rIconRc_.height_ = riconHeight_;
		}
		else if(this.riconWidth_ > 0 && this.riconHeight_ < 0 && this.riconImage_!= null)
		{
			rIconRc_.width_ = riconWidth_;
			rIconRc_.height_ = Utils.getProportionalHegiht(this.riconImage_.getIntrinsicWidth(),this.riconImage_.getIntrinsicHeight(),riconWidth_);
		} 
		
		else if(this.riconWidth_ < 0 && this.riconHeight_ > 0 && riconImage_ != null)
		{
			rIconRc_.height_ = riconHeight_;
			rIconRc_.width_ = Utils.getProportionalWidth(this.riconImage_.getIntrinsicWidth(),this.riconImage_.getIntrinsicHeight(), riconHeight_);
		} 
		
		else if(this.riconWidth_ < 0 && this.riconHeight_ < 0 && this.riconImage_!= null)
		{
			
			rIconRc_.width_  = riconImage_.getIntrinsicWidth();
			rIconRc_.height_ = riconImage_.getIntrinsicHeight();
			
		}
		else
		{
			rIconRc_.width_ = 0;
			rIconRc_.height_ = 0;
			
		}
		
		if(this.rIconRc_.width_ > 0 && this.rIconRc_.height_ > 0)
		{
			int dw = (viewRc.width_ - this.checkBoxRc_.width_)/2 - wDIS_*2;
			if(rIconRc_.width_ > dw)
			{
				rIconRc_.width_ = dw;
				rIconRc_.height_ = Utils.getProportionalHegiht(this.riconImage_.getIntrinsicWidth(),this.riconImage_.getIntrinsicHeight(),dw);
			}
			
			// The right icon is additionally capped to the row height, with its width rescaled to
			// keep the ratio.
			if(this.rIconRc_.height_ > viewRc.height_)
			{
				this.rIconRc_.height_ = viewRc.height_;
				this.rIconRc_.width_ = Utils.getProportionalWidth(this.riconImage_.getIntrinsicWidth(),this.riconImage_.getIntrinsicHeight(),rIconRc_.height_);
			}
		}
		else
		{
			rIconRc_.width_ = 0;
			rIconRc_.height_ = 0;
		}
		
		// A caption gets the full row width minus each present part plus two gaps. Example: row
		// 480, 48-wide icon, gap 4 gives 480−56 = 424.
		if(caption_.length() > 0 && sndCaption_.length() <= 0)
		{
			capRc_.width_ = pageRc.width_;
			capRc_.height_ = Font.getFontSize(captionFontSize);
			sndCapRc_.width_ = 0;
			sndCapRc_.height_ = 0;
			
			if(this.iconRc_.width_ > 0)
			{
				capRc_.width_ -= iconRc_.width_ + wDIS_*2;
			}
			
			if(this.rIconRc_.width_ > 0)
			{
				capRc_.width_ -= this.rIconRc_.width_ + wDIS_*2;
			}
			
			if(this.checkBoxValign_ != LISTITEM_CHECKBOXAYOUT_NULL)
			{
				capRc_.width_ -= checkBoxRc_.width_ + wDIS_*2;
			}
			
		}
		else if(caption_.length() > 0 && sndCaption_.length() > 0)
		{
			capRc_.width_ = pageRc.width_;
			capRc_.height_ = Font.getFontSize(captionFontSize);
			sndCapRc_.width_ = pageRc.width_;
			sndCapRc_.height_ = Font.getFontSize(sndcaptionFontSize);
			
			
			if(this.iconRc_.width_ > 0)
			{
				capRc_.width_ -= iconRc_.width_ + wDIS_*2;
			}			
			if(this.rIconRc_.width_ > 0)
			{
				capRc_.width_ -= this.rIconRc_.width_ + wDIS_*2;
			}			
			if(this.checkBoxValign_ != LISTITEM_CHECKBOXAYOUT_NULL)
			{
				capRc_.width_ -= checkBoxRc_.width_ + wDIS_*2;
			}
			
			// The second caption always uses the same width as the first so both start and end
			// together.
			sndCapRc_.width_ = this.capRc_.width_;
			
			// Wrapped mode measures the real text height at that width, which can make the second
			// caption taller than one line.
			if(this.sndCapShowType_ == 7)
			{
				sndCapRc_.height_ = rGraphic.measureTextHeight(sndCapFont_, sndCaption_,
						sndCapRc_.width_, -1 ,null);
			}
			
		}
		else if(caption_.length() <= 0 && sndCaption_.length() > 0)
		{
			sndCapRc_.width_ = pageRc.width_;
			sndCapRc_.height_ = Font.getFontSize(sndcaptionFontSize);
			
			
			if(this.iconRc_.width_ > 0)
			{
				sndCapRc_.width_ -= iconRc_.width_ + wDIS_*2;
			}
			if(this.rIconRc_.width_ > 0)
			{
				sndCapRc_.width_ -= this.rIconRc_.width_ + wDIS_*2;
			}
			
			
			if(this.checkBoxValign_ != LISTITEM_CHECKBOXAYOUT_NULL)
			{
				sndCapRc_.width_ -= checkBoxRc_.width_ + wDIS_*2;
			}
			
			if(this.sndCapShowType_ == 7)
			{
				sndCapRc_.height_ = rGraphic.measureTextHeight(sndCapFont_, sndCaption_,
						sndCapRc_.width_, -1 ,null);
			}	
		}
		
		// No checkbox: left icon at the left margin, captions after it, right icon flush right.
		// Vertical positions follow each icon's alignment and are clamped at 0.
		if(this.checkBoxValign_ == LISTITEM_CHECKBOXAYOUT_NULL)
		{
			if(iconRc_.width_ > 0)
			{
				if(iconValign_ == LISTITEM_IMAGELAYOUT_MIDDLE)
				{
					iconRc_.x_ = wDIS_;
					
					iconRc_.y_ = (viewRc.height_ - iconRc_.height_) / 2;
				
					if(iconRc_.y_ < 0)
						iconRc_.y_ = 0;
				}
				else if(iconValign_ == LISTITEM_IMAGELAYOUT_TOP)
				{
					iconRc_.x_ = wDIS_;
					
					iconRc_.y_ = hDIS_;
				    if(iconRc_.y_ + iconRc_.height_ > viewRc.height_)
				    {
				    	iconRc_.y_ = viewRc.height_ - iconRc_.height_ ;
				    	
						if(iconRc_.y_ < 0)
							iconRc_.y_ = 0;
				    }
				}
				else if(iconValign_ == LISTITEM_IMAGELAYOUT_BOTTOM)
				{
					iconRc_.x_ = wDIS_;
					
					iconRc_.y_ = viewRc.height_ - iconRc_.height_ - hDIS_;
				    if(iconRc_.y_ < 0)
				    	iconRc_.y_ = 0;
				}
			}
			
			if(caption_.length() > 0 && sndCaption_.length() <= 0)
			{
				// Without a left icon, iconRc_ still has x 0 and width 0 from clearStatus, so the
				// caption starts at wDIS_.
				capRc_.x_ = iconRc_.x_ + iconRc_.width_ + wDIS_;
				capRc_.y_ = (viewRc.height_ - capRc_.height_) / 2;
			}
			else if(caption_.length() > 0 && sndCaption_.length() > 0)
			{
				capRc_.x_ = iconRc_.x_ + iconRc_.width_ + wDIS_;
				// Two captions are centred as one block. Example: height 80, captions 20 and 16,
				// gap 4 gives y (80−20−16−4)/2 = 20, and the second caption sits at 20+20+4 = 44.
				capRc_.y_ = (viewRc.height_ - capRc_.height_ - sndCapRc_.height_ - hDIS_) / 2;
				
				if(capRc_.y_ < 0)
					capRc_.y_ = 0;
				
				sndCapRc_.x_ = capRc_.x_;				
				sndCapRc_.y_ = capRc_.y_ + capRc_.height_ + hDIS_;
			}
			else if(caption_.length() <= 0 && sndCaption_.length() > 0)
			{
				sndCapRc_.x_ = iconRc_.x_ + iconRc_.width_ + wDIS_;
				sndCapRc_.y_ = (viewRc.height_ - sndCapRc_.height_) / 2;
			}
			
			if(this.rIconRc_.width_ > 0)
			{
				if(riconValign_ == LISTITEM_IMAGELAYOUT_MIDDLE)
				{
					// The right icon ends one gap before the right edge: x = width − wDIS_ − icon
					// width.
					rIconRc_.x_ = viewRc.width_ - wDIS_ - rIconRc_.width_;
					
					rIconRc_.y_ = (viewRc.height_ - rIconRc_.height_) / 2;
				
					if(rIconRc_.y_ < 0)
						rIconRc_.y_ = 0;
				}
				else if(riconValign_ == LISTITEM_IMAGELAYOUT_TOP)
				{
					rIconRc_.x_ = viewRc.width_ - wDIS_ - rIconRc_.width_;
					
					rIconRc_.y_ = hDIS_;
				    if(rIconRc_.y_ + rIconRc_.height_ > viewRc.height_)
				    {
				    	rIconRc_.y_ = viewRc.height_ - rIconRc_.height_ ;
				    }
				}
				else if(riconValign_ == LISTITEM_IMAGELAYOUT_BOTTOM)
				{
					rIconRc_.x_ = viewRc.width_ - wDIS_ - rIconRc_.width_;
					rIconRc_.y_ = viewRc.height_ - rIconRc_.height_ - hDIS_;
				    if(rIconRc_.y_ < 0)
				    	rIconRc_.y_ = 0;
				}
			}
		}
		
		else if(this.checkBoxValign_ == LISTITEM_CHECKBOXAYOUT_LEFT)
		{
			// Left checkbox: the box comes first and is vertically centred, then the icon one gap
			// after it, then the captions.
			checkBoxRc_.x_ = wDIS_;
			checkBoxRc_.y_ = (viewRc.height_ - checkBoxRc_.height_)/2;
			
			if(iconRc_.width_ > 0)
			{
				if(iconValign_ == LISTITEM_IMAGELAYOUT_MIDDLE)
				{
					iconRc_.x_ = checkBoxRc_.x_ + checkBoxRc_.width_ + wDIS_;
					
					iconRc_.y_ = (viewRc.height_ - iconRc_.height_) / 2;
				
					if(iconRc_.y_ < 0)
						iconRc_.y_ = 0;
				}
				else if(iconValign_ == LISTITEM_IMAGELAYOUT_TOP)
				{
					iconRc_.x_ = checkBoxRc_.x_ + checkBoxRc_.width_ + wDIS_;
					
					iconRc_.y_ = hDIS_;
				    if(iconRc_.y_ + iconRc_.height_ > viewRc.height_)
				    {
				    	iconRc_.y_ = viewRc.height_ - iconRc_.height_ ;
				    }
				}
				else if(iconValign_ == LISTITEM_IMAGELAYOUT_BOTTOM)
				{
					iconRc_.x_ = checkBoxRc_.x_ + checkBoxRc_.width_ + wDIS_;
					iconRc_.y_ = viewRc.height_ - iconRc_.height_ - hDIS_;
				    if(iconRc_.y_ < 0)
				    	iconRc_.y_ = 0;
				}
			}
			
			if(caption_.length() > 0 && sndCaption_.length() <= 0)
			{
				if(iconRc_.width_ > 0)
					capRc_.x_ = iconRc_.x_ + iconRc_.width_ + wDIS_;
				else
					capRc_.x_ = checkBoxRc_.x_ + checkBoxRc_.width_ + wDIS_;	
				
				capRc_.y_ = (viewRc.height_ - capRc_.height_) / 2;
			}
			else if(caption_.length() > 0 && sndCaption_.length() > 0)
			{
				if(iconRc_.width_ > 0)
					capRc_.x_ = iconRc_.x_ + iconRc_.width_ + wDIS_;
				else
					capRc_.x_ = checkBoxRc_.x_ + checkBoxRc_.width_ + wDIS_;	
				
				capRc_.y_ = (viewRc.height_ - capRc_.height_ - sndCapRc_.height_ - hDIS_) / 2;
				
				sndCapRc_.x_ = capRc_.x_;				
				sndCapRc_.y_ = capRc_.y_ + capRc_.height_ + hDIS_;
			}
			else if(caption_.length() <= 0 && sndCaption_.length() > 0)
			{
				if(iconRc_.width_ > 0)
					sndCapRc_.x_ = iconRc_.x_ + iconRc_.width_ + wDIS_;
				else
					sndCapRc_.x_ = checkBoxRc_.x_ + checkBoxRc_.width_ + wDIS_;	
			
				sndCapRc_.y_ = (viewRc.height_ - sndCapRc_.height_) / 2;
			}
			
			if(this.rIconRc_.width_ > 0)
			{
				if(riconValign_ == LISTITEM_IMAGELAYOUT_MIDDLE)
				{
					rIconRc_.x_ = viewRc.width_ - wDIS_ - rIconRc_.width_;
					
					rIconRc_.y_ = (viewRc.height_ - rIconRc_.height_) / 2;
				
					if(rIconRc_.y_ < 0)
						rIconRc_.y_ = 0;
				}
				else if(riconValign_ == LISTITEM_IMAGELAYOUT_TOP)
				{
					rIconRc_.x_ = viewRc.width_ - wDIS_ - rIconRc_.width_;
					
					rIconRc_.y_ = hDIS_;
				    if(rIconRc_.y_ + rIconRc_.height_ > viewRc.height_)
				    {
				    	rIconRc_.y_ = viewRc.height_ - rIconRc_.height_ ;
				    }
				}
				else if(riconValign_ == LISTITEM_IMAGELAYOUT_BOTTOM)
				{
					rIconRc_.x_ = viewRc.width_ - wDIS_ - rIconRc_.width_;
					rIconRc_.y_ = viewRc.height_ - rIconRc_.height_ - hDIS_;
				    if(rIconRc_.y_ < 0)
				    	rIconRc_.y_ = 0;
				}
			}
		}
		else if(this.checkBoxValign_ == LISTITEM_CHECKBOXAYOUT_RIGHT)
		{
			// Right checkbox sits two gaps from the right edge; the right icon then moves left of
			// it, three gaps plus the box width from the edge.
			checkBoxRc_.x_ = viewRc.width_ - wDIS_*2 - checkBoxRc_.width_;
			checkBoxRc_.y_ = (viewRc.height_ - checkBoxRc_.height_)/2;
			
			if(iconRc_.width_ > 0)
			{
				if(iconValign_ == LISTITEM_IMAGELAYOUT_MIDDLE)
				{
					iconRc_.x_ =  wDIS_;
					
					iconRc_.y_ = (viewRc.height_ - iconRc_.height_) / 2;
				
					if(iconRc_.y_ < 0)
						iconRc_.y_ = 0;
				}
				else if(iconValign_ == LISTITEM_IMAGELAYOUT_TOP)
				{
					iconRc_.x_ =  wDIS_;
					
					iconRc_.y_ = hDIS_;
				    if(iconRc_.y_ + iconRc_.height_ > viewRc.height_)
				    {
				    	iconRc_.y_ = viewRc.height_ - iconRc_.height_ ;
				    }
				}
				else if(iconValign_ == LISTITEM_IMAGELAYOUT_BOTTOM)
				{
					iconRc_.x_ = wDIS_;
					iconRc_.y_ = viewRc.height_ - iconRc_.height_ - hDIS_;
				    if(iconRc_.y_ < 0)
				    	iconRc_.y_ = 0;
				}
			}
			
			if(caption_.length() > 0 && sndCaption_.length() <= 0)
			{
				if(iconRc_.width_ > 0)
					capRc_.x_ = iconRc_.x_ + iconRc_.width_ + wDIS_;
				else
					capRc_.x_ =  wDIS_;	
				
				capRc_.y_ = (viewRc.height_ - capRc_.height_) / 2;
			}
			else if(caption_.length() > 0 && sndCaption_.length() > 0)
			{
				if(iconRc_.width_ > 0)
					capRc_.x_ = iconRc_.x_ + iconRc_.width_ + wDIS_;
				else
					capRc_.x_ = wDIS_;	
				
				capRc_.y_ = (viewRc.height_ - capRc_.height_ - sndCapRc_.height_ - hDIS_) / 2;
				
				sndCapRc_.x_ = capRc_.x_;				
				sndCapRc_.y_ = capRc_.y_ + capRc_.height_ + hDIS_;
			}
			else if(caption_.length() <= 0 && sndCaption_.length() > 0)
			{
				if(iconRc_.width_ > 0)
					sndCapRc_.x_ = iconRc_.x_ + iconRc_.width_ + wDIS_;
				else
					sndCapRc_.x_ =  wDIS_;	
			
				sndCapRc_.y_ = (viewRc.height_ - sndCapRc_.height_) / 2;
			}
			
			if(this.rIconRc_.width_ > 0)
			{
				if(riconValign_ == LISTITEM_IMAGELAYOUT_MIDDLE)
				{
					rIconRc_.x_ = viewRc.width_ - wDIS_*3 - rIconRc_.width_ - checkBoxRc_.width_;
					
					rIconRc_.y_ = (viewRc.height_ - rIconRc_.height_) / 2;
				
					if(rIconRc_.y_ < 0)
						rIconRc_.y_ = 0;
				}
				else if(riconValign_ == LISTITEM_IMAGELAYOUT_TOP)
				{
					rIconRc_.x_ = viewRc.width_ - wDIS_*3 - rIconRc_.width_ - checkBoxRc_.width_;
					
					rIconRc_.y_ = hDIS_;
				    if(rIconRc_.y_ + rIconRc_.height_ > viewRc.height_)
				    {
				    	rIconRc_.y_ = viewRc.height_ - rIconRc_.height_ ;
				    }
				}
				else if(riconValign_ == LISTITEM_IMAGELAYOUT_BOTTOM)
				{
					rIconRc_.x_ = viewRc.width_ - wDIS_*3 - rIconRc_.width_ - checkBoxRc_.width_ ;
					rIconRc_.y_ = viewRc.height_ - rIconRc_.height_ - hDIS_;
				    if(rIconRc_.y_ < 0)
				    	rIconRc_.y_ = 0;
				}
			}
		}
		
		// The old bitmap is recycled before replacement so its pixel memory is released before the
		// new allocation.
		if(MemDc_ != null && !MemDc_.isRecycled())
		{
			MemDc_.recycle();
		}
		
		// On OutOfMemoryError a bitmap a quarter as wide and high is tried, while Memgraphic keeps
		// the full dimensions; a second failure is only logged.
		try{
			MemDc_ = Bitmap.createBitmap(rc.width_, rc.height_, Bitmap.Config.ARGB_4444);	
	        Memcanvas      = new Canvas(MemDc_);
	        Memgraphic = new Graphic(rcontext, rc.width_, rc.height_, Memcanvas);
        }catch (OutOfMemoryError e) {
			try {
				MemDc_ = Bitmap.createBitmap(rc.width_/4, rc.height_/4, Bitmap.Config.ARGB_4444);	
				Memcanvas      = new Canvas(MemDc_);
		        Memgraphic = new Graphic(rcontext, rc.width_, rc.height_, Memcanvas);
			} catch (OutOfMemoryError e2) {
				Log.e(e2.getMessage());
			}
		}
        
        // Single-line second captions scroll when wider than their rect, and wrapped ones never
        // do. The first caption's flag is only set here and cleared in clearStatus. Example: 300
        // px of text in a 250 px rect scrolls.
        if(sndCapLength_ > sndCapRc_.width_ && this.sndCapShowType_ == 8)
			isSndCapNeedScroll_ = true;
		else if(this.sndCapShowType_ == 7)
			isSndCapNeedScroll_ = false;
		
		if(capLength_ > capRc_.width_ )
		{
	        isFistCapNeedScroll_ = true;
	    }
		
	    // Custom checkbox images are reloaded on every layout; if either comes back null,
	    // onPaintCheckBox loads the system image instead.
	    String checkboxImagePath = Utils.getUrlImgPath("sys:/img/selected_checkbox.png");
		this.checkboxImageSelected_ = ImageManager.getInstance().getCustomImage(checkboxImagePath, HtmlPage.getHtmlPageUID());

	    String checkboxImagePathN = Utils.getUrlImgPath("sys:/img/normal_checkbox.png");
	    this.checkboxImageNormal_ = ImageManager.getInstance().getCustomImage(checkboxImagePathN, HtmlPage.getHtmlPageUID());
	}
	
	@Override
	public void dispose()
	{
		if(MemDc_ != null)
		{
			MemDc_.recycle();
			MemDc_ = null;
			Memcanvas = null;
			Memgraphic = null;
		}
		
		pModule_ = null;
		viewRc = null;	
		backgroundImg = null;
		iconImage_ = null;
		riconImage_ = null;
		backgroundClickImg = null;
		checkboxImageNormal_ = null;
		checkboxImageSelected_ = null;
		riconClickedImage_ = null;
		iconClickedImage_ = null;
		iconRc_ = null;
		rIconRc_ = null;
		capRc_ = null;
		sndCapRc_ = null;
		checkBoxRc_ = null;
		capFont_ = null;
		sndCapFont_ = null;
		
		isSetTimer_ = true;
		killTimer();
		timerId_ = 0;
		
		if(isPreview_ && PreviewManager.getInstance().foucsView_ == this)
			PreviewManager.getInstance().foucsView_ = null;
	}
	
	@Override
	public boolean handlePenDownEvent(PenDownEvent rpenDownEvent) {
		
		if(isDisabled_)
			return false;
		
		if(isReadOnly_)
			return true;
		
		penDown_ = true;
		if( iconRc_.width_ > 0 && iconRc_.contains(rpenDownEvent.x_, rpenDownEvent.y_) && clickIconPath_.length() > 0)
		{
			isClickIcon_ = true;
		}
		else if(rIconRc_.width_ > 0 && rIconRc_.contains(rpenDownEvent.x_, rpenDownEvent.y_) && clickRIconPath_.length() > 0)
		{
			isClickRIcon_ = true;
		}
		else if(this.checkBoxRc_.width_ > 0 && checkBoxRc_.contains(rpenDownEvent.x_, rpenDownEvent.y_) && this.checkBoxValign_ != LISTITEM_CHECKBOXAYOUT_NULL)
        {
            // The checkbox toggles on pen down, not pen up, and the row's pressed handling still
            // runs afterwards.
            isCheckBoxSelected_ = !isCheckBoxSelected_;
        }
	
		// Recording this view as the down view lets the click machinery pair it with the view that
		// receives the pen up.
		rpenDownEvent.viewClick.downClickView = this ;
		handlePendown();
		return true;
	}

	@Override
	public  boolean performViewClick() {
		isClickIcon_ = false;
		penDown_ = false;
	    invalidate();
		HtmlPage page = null;
		String urlpath = null;
		// The attribute read here is passed to getUrlPath together with each icon link.
		String $zipsrc = set.getAttribute_Str(287, "");
		if(clickRc == ClickRec.ICONRC && iconhref_
				.length() > 0)
		{
			page = getPage();
			urlpath = getUrlPath(iconhref_, $zipsrc);
			if(urlpath != null)
			{
				AttributeLink link = getOnClickLink(urlpath, "", "", iconTarget_);
				if (link != null && page != null) {
					link.directcharset_ = this.charset_;
					page.handleLinkOpen(link, this, false,
							GaeaMain.getContext());
				}
			}
		}
		else if(clickRc == ClickRec.RICONRC && riconhref_
				.length() > 0)
		{
			// Set briefly and cleared again at the end of this method, so the right icon's pressed
			// flag is false once the click is handled.
			isClickRIcon_ = true;
			page = getPage();
			urlpath = getUrlPath(riconhref_, $zipsrc);
			if(urlpath != null && page != null) {
				AttributeLink link = new AttributeLink(urlpath, riconTarget_, page.appid_);
				page.handleLinkOpen(link, this, false,
						GaeaMain.getContext());
			}
		}
		else if(clickRc == ClickRec.ITEMCLICK){
			execAction();
		}
		isClickRIcon_ = false;
		return false;
	}
	
	@Override
	public boolean handlePenUpEvent(PenUpEvent rpenUpEvent) 
	{
		
		if(!penDown_)
			return false;
		
		if(bodyPenMove() || isOutOfControl(rpenUpEvent.x_, rpenUpEvent.y_))
			return true;
		
		if(isReadOnly_)
			return true;
		
		if(isDisabled_)
			return false;
		
		rpenUpEvent.viewClick.upClickView = this ; 
		String $zipsrc = set.getAttribute_Str(287, "");
		// Same part order as pen down, but icons need a link instead of a pressed image; if the
		// resolved link is null, clickRc keeps its previous value.
		if( iconRc_.width_ > 0 && iconRc_.contains(rpenUpEvent.x_, rpenUpEvent.y_) && iconhref_
				.length() > 0)
		{
			String urlpath = getUrlPath(iconhref_, $zipsrc);
			if(urlpath != null)
			{
				// absRect is the event's absolute position offset by the part's local position,
				// sized to the part.
				absRect.x_ = rpenUpEvent.abs_x + iconRc_.x_;
				absRect.y_ = rpenUpEvent.abs_y + iconRc_.y_;
				absRect.width_ = iconRc_.width_;
				absRect.height_ = iconRc_.height_;
				clickRc = ClickRec.ICONRC;
			}
		}
		else if(rIconRc_.width_ > 0 && rIconRc_.contains(rpenUpEvent.x_, rpenUpEvent.y_) && riconhref_
				.length() > 0)
		{
			isClickRIcon_ = true;
			String urlpath = getUrlPath(riconhref_, $zipsrc);
			if(urlpath != null)
			{
				absRect.x_ = rpenUpEvent.abs_x + rIconRc_.x_;
				absRect.y_ = rpenUpEvent.abs_y + rIconRc_.y_;
				absRect.width_ = rIconRc_.width_;
				absRect.height_ = rIconRc_.height_;
				clickRc = ClickRec.RICONRC;
			}
		}
		else if(this.checkBoxRc_.width_ > 0 && checkBoxRc_.contains(rpenUpEvent.x_, rpenUpEvent.y_) && this.checkBoxValign_ != LISTITEM_CHECKBOXAYOUT_NULL)
        {
         // 点击复选框区域时不记录点击
			clickRc = ClickRec.NOCLICK;
        }
		else
		{
			// Anything outside the icons and checkbox counts as a row click covering the whole
			// row.
			absRect.x_ = rpenUpEvent.abs_x;
			absRect.y_ = rpenUpEvent.abs_y;
			absRect.width_ = viewRc.width_;
			absRect.height_ = viewRc.height_;
			clickRc = ClickRec.ITEMCLICK;
		}
		
		invalidate();
		return true;
	}
	
	@Override
	public boolean handleBindKeyEvent(int keyCode, Context context) {
	     execAction();
		return true;
	}
	
	private void execAction()
	{
		if(isDisabled_||isReadOnly_)
		{
			return;
		}
		
		if (type_ == LISTITEM_TYPE_INPUTFILEVIEW) {
			// A path with a dot is treated as a file: it is written into the page's file input and
			// the page is closed. Otherwise the body is rebuilt with the listing for that path and
			// the view with id 19999 is pointed at it.
			if (this.inputFileViewPath_.indexOf('.') >= 0) {
				HtmlPage page = getPage();
				if (page != null && page.inputFileView_ != null) {
					((InputFileView) page.inputFileView_)
							.setEditorValue(this.inputFileViewPath_);
					ClosePageEvent rClosePageEvent = new ClosePageEvent();
					EventManager.getInstance().handleEvent(
							(short) 0, rClosePageEvent,
							GaeaMain.getContext());
				}
			} else {
				killTimer();
				isSetTimer_ = false;
				timerId_ = 0;
				String xhtml = OpenFileView.getPageXml(this.inputFileViewPath_,
						getAppId(), null, true);
				BodyView bodyView = getBodyView();
				if (bodyView != null) {
					bodyView.setInnerHtml(xhtml, GaeaMain.getContext());
				}

				FileBrowserSelectView rfileBrowserSelectView = (FileBrowserSelectView) (getViewById(19999));
				rfileBrowserSelectView.setPath(this.inputFileViewPath_);
			}

		} else if (type_ == LISTITEM_TYPE_SAVEAS) {

			// Save-as takes the folder from the download manager's input view and posts an
			// open-page event, so the new page replaces the current one asynchronously.
			killTimer();
			isSetTimer_ = false;
			timerId_ = 0;
			DownLoadManager rDownLoadManager = DownLoadManager
					.getInstance(null);
			String path = rDownLoadManager.pInputTextView_
					.getValue();

			String xhtml = OpenFileView.getDownloadFilePathXml(path,
					this.inputFileViewPath_);

			OpenPageEvent rOpenPageEvent = new OpenPageEvent();
			rOpenPageEvent.xhtml_ = xhtml;
			rOpenPageEvent.isNewWindow_ = false;
			rOpenPageEvent.target_ = 0;
			EventManager.getInstance().postEvent(
					0, rOpenPageEvent,
					GaeaMain.getContext());
		}
		else if(type_ == LISTITEM_TYPE_PREVIEW)
		{
			killTimer();
			isSetTimer_ = false;
			timerId_ = 0;
			
			// This row becomes PreviewManager's focus view before the preview event is posted.
			PreviewManager.getInstance().foucsView_ = this;
			
			HtmlPage page = getPage();
			PreviewFileEvent previewfileevent = new PreviewFileEvent();
			AttributeSet attr = getAttributes();
			previewfileevent.zipFileType_ = this.fileType_;
			if(this.fileType_.equalsIgnoreCase("dir"))//文件夹
			{
				// For "dir" and "up" the url comes from attribute 288 and the path from
				// inputFileViewPath_; an empty path is sent as "".
				previewfileevent.url_ = attr.getAttribute_Str(288, "");
				previewfileevent.path_ = this.inputFileViewPath_;
			}
			else if(this.fileType_.equalsIgnoreCase("up"))//上级目录
			{
				previewfileevent.url_ = attr.getAttribute_Str(288, "");
				if (this.inputFileViewPath_ != null && this.inputFileViewPath_.length()>0) {
					previewfileevent.path_ = this.inputFileViewPath_;
				}
				else{
					previewfileevent.path_ = "";
				}
			}
			else
			{
				previewfileevent.url_ = this.inputFileViewPath_;//非文件夹类型预览的情况,预览的内容直接就是inputFileViewPath_的值,直接传过去就行
				previewfileevent.path_ = "";
			}
			
			previewfileevent.appid_ = page.appid_;
			previewfileevent.htmlPageUniqueIdentifier_ = page.uniqueIdentifier_;
			previewfileevent.type_ = "";
			previewfileevent.pageNum_ = "1";
			// The page charset is copied only when non-empty, leaving the event's own default
			// otherwise.
			if(page.charset_ != null && page.charset_.length() > 0){
			previewfileevent.charset_ = page.charset_;
			}
			previewfileevent.isNeedOpenNewPage_ = false;
			EventManager.getInstance().postEvent(1, previewfileevent, GaeaMain.getContext());
		}
		
		else
		{
			// A normal row opens its href unless popContextmenu takes the url; an empty resolved
			// url does nothing.
			if(herf_.length() > 0)
			{
				killTimer();
				isSetTimer_ = false;
				timerId_ = 0;
					
				HtmlPage page = null;
				String urlpath = null;
				
				urlpath = getUrlPath(herf_);
				if(urlpath == null || urlpath.length() <= 0)
				{
				}
				else
				{
					if(popContextmenu(urlpath))
					{
						return ;
					}
					
					AttributeLink link = getOnClickLink(urlpath, "", "", target_);
					link.directcharset_ = this.charset_;
					page = getPage();
					page.handleLinkOpen(link, this, false, GaeaMain.getContext());

				}
			}

			// 查找popupmenu是否有设置
			ContextMenuView popupMenuView_ = null;
			// Looks for a sibling element with tag 76 whose attribute 239 equals this row's name;
			// the first match wins. This search runs even after the href branch opened a link.
			int count = pElement_.pParentElement.getElementCount();
			for (int i = 0; i < count; i++) {

				Element pcomElement_ = pElement_.pParentElement.getElement(i);
				if (name_.length() > 0
						&& pcomElement_.getTagId() == HtmlIds.TAG_CONTEXTMENU
						&& pcomElement_.attributes_.getAttribute_Str(
								239, "").equals(name_)) {
					popupMenuView_ = new ContextMenuView(pcomElement_);
					break;
				}
			}
					
			if(popupMenuView_ != null)
			{
				killTimer();
				isSetTimer_ = false;
				timerId_ = 0;
				
				// The menu view needs a parent before its itemList, title and isanimator are read
				// to build the popup XML; a height of -1 lets Utils.getPopPageRect size the rect.
				popupMenuView_.setParent(getParent(), GaeaMain.getContext());
				int height = -1;
				int listSize = popupMenuView_.itemList.size();
				String xhtml = getPopMenuXml(popupMenuView_.itemList, popupMenuView_.title, popupMenuView_.isanimator);
				
				PopupPageEvent rPopupPageEvent = new PopupPageEvent();
				rPopupPageEvent.isNeedDrawRoundRect_ = true;
				rPopupPageEvent.xhtml = xhtml;
				rPopupPageEvent.isNewWindow = false;
				rPopupPageEvent.isSys_ = true;
				rPopupPageEvent.target = 1;
				
				Utils.getPopPageRect(rPopupPageEvent.client, listSize, height, false, popupMenuView_.itemList, getPage());
				
				rPopupPageEvent.clickModule_ = this;
				rPopupPageEvent.pageLocation_ = getPage().pageLocation_;
				rPopupPageEvent.appid_ = getPage().appid_;
				rPopupPageEvent.pageType_ = 6;
				EventManager.getInstance().handleEvent((short) 0, rPopupPageEvent, GaeaMain.getContext());
			}
		}
	}
	
	@Override
	public int getPreferredSpan(int axis, Context context) {
	    if(axis == 1)
	    {
	        viewHeight_ = getPreferredHeight(viewWidth_);
	        return viewHeight_;
	    }
	    
	    return viewWidth_;
	}

	/**
	 * Computes row height for a given width by repeating init's icon and caption sizing. It calls
	 * clearStatus first, so the next paint always re-lays out.
	 */
	public int getPreferredHeight(int viewWidth) {
		
		clearStatus();

		Graphic rGraphic = GaeaMain.getGraphic();

		// Both icons are reloaded here without init's file checks, so their sizes come from
		// whatever the image manager returns.
		this.iconImage_ = GaeaMain.imagemanager_
				.getCustomImage(getUrlPath(iconPath_), HtmlPage
						.getHtmlPageUID());

		this.riconImage_ = GaeaMain.imagemanager_
				.getCustomImage(getUrlPath(rIconPath_), HtmlPage
						.getHtmlPageUID());

		AttributeSet attr = getAttributes();
		iconWidth_ = Utils.getSize(attr.getAttribute_Str(
				270, "-1"), isNewApp(),true, getUnitType(),
				viewWidth);
		iconHeight_ = Utils.getSize(attr.getAttribute_Str(
				271, "-1"), isNewApp(),true, getUnitType(),
				-1);

		riconWidth_ = Utils.getSize(attr.getAttribute_Str(
				280, "-1"), isNewApp(),true,
				getUnitType(), viewWidth);
		riconHeight_ = Utils.getSize(attr.getAttribute_Str(
				281, "-1"), isNewApp(),true,
				getUnitType(), -1);
		if (iconWidth_ > 0 && iconHeight_ > 0
				&& this.iconImage_ != null) {
			iconRc_.width_ = iconWidth_;
			iconRc_.height_ = iconHeight_;
		} else if (iconWidth_ > 0 && iconHeight_ < 0
				&& this.iconImage_ != null) {
			iconRc_.width_ = iconWidth_;
			iconRc_.height_ = Utils.getProportionalHegiht(this.iconImage_.getIntrinsicWidth(),this.iconImage_.getIntrinsicHeight(),iconWidth_);
		}

		else if (iconWidth_ < 0 && iconHeight_ > 0
				&& this.iconImage_ != null) {
			iconRc_.height_ = iconHeight_;
			iconRc_.width_ = Utils.getProportionalWidth(this.iconImage_.getIntrinsicWidth(),this.iconImage_.getIntrinsicHeight(), iconHeight_);

		}

		else if (iconWidth_ <= 0 && iconHeight_ <= 0
				&& this.iconImage_ != null) {

			iconRc_.width_ = iconImage_.getIntrinsicWidth();
			iconRc_.height_ = iconImage_.getIntrinsicHeight();

		} else {
			iconRc_.width_ = 0;
			iconRc_.height_ = 0;

		}
		
		if(iconRc_.width_ > 0 && iconRc_.height_ > 0)
		{
			// Unlike init, the cap ignores the checkbox and uses half the given width minus two
			// gaps.
			int dw = viewWidth/2 - wDIS_*2;
			if(iconRc_.width_ > dw)
			{
				iconRc_.width_ = dw;
				iconRc_.height_ = Utils.getProportionalHegiht(this.iconImage_.getIntrinsicWidth(),this.iconImage_.getIntrinsicHeight(),dw);
			}
		}
		else
		{
			iconRc_.width_ = 0;
			iconRc_.height_ = 0;
		}		

		if (riconWidth_ > 0 && riconHeight_ > 0
				&& this.riconImage_ != null) {
			rIconRc_.width_ = riconWidth_;
			rIconRc_.height_ = riconHeight_;
		} else if (riconWidth_ > 0 && riconHeight_ < 0
				&& this.riconImage_ != null) {
			rIconRc_.width_ = riconWidth_;
			rIconRc_.height_ = Utils.getProportionalHegiht(this.riconImage_.getIntrinsicWidth(),this.riconImage_.getIntrinsicHeight(),riconWidth_);
		}

		else if (riconWidth_ < 0 && riconHeight_ > 0
				&& riconImage_ != null) {
			rIconRc_.height_ = riconHeight_;
			rIconRc_.width_ = Utils.getProportionalWidth(this.riconImage_.getIntrinsicWidth(),this.riconImage_.getIntrinsicHeight(), riconHeight_);
		}

		else if (riconWidth_ < 0 && riconHeight_ < 0
				&& this.riconImage_ != null) {

			rIconRc_.width_ = riconImage_.getIntrinsicWidth();
			rIconRc_.height_ = riconImage_.getIntrinsicHeight();

		} else {
			rIconRc_.width_ = 0;
			rIconRc_.height_ = 0;

		}
		if(rIconRc_.width_ > 0 && rIconRc_.height_ > 0)
		{
			int dw = viewWidth/2 - wDIS_*2;
			if(rIconRc_.width_ > dw)
			{
				rIconRc_.width_ = dw;
				rIconRc_.height_ = Utils.getProportionalHegiht(this.riconImage_.getIntrinsicWidth(),this.riconImage_.getIntrinsicHeight(),dw);
			}
		}
		else
		{
			rIconRc_.width_ = 0;
			rIconRc_.height_ = 0;
		}	
		
		if(this.checkBoxValign_ != LISTITEM_CHECKBOXAYOUT_NULL)
		{
			this.checkBoxRc_.width_ = Utils.getScreenWidthNum(24);
			this.checkBoxRc_.height_ = this.checkBoxRc_.width_;
		}

		
		if(this.caption_.length() > 0 && this.sndCaption_.length() <= 0)
		{
			capRc_.width_ = viewWidth;
			capRc_.height_ = Font.getFontSize(captionFontSize);
			sndCapRc_.width_ = 0;
			sndCapRc_.height_ = 0;
			
			if(iconRc_.width_ > 0)
			{
				capRc_.width_ -= iconRc_.width_ + wDIS_*2;
			}
			if(rIconRc_.width_ > 0)
			{
				capRc_.width_ -= rIconRc_.width_ + wDIS_*2;
			}
			if(checkBoxValign_ != LISTITEM_CHECKBOXAYOUT_NULL)
			{
				capRc_.width_ -= checkBoxRc_.width_ + wDIS_*2;
			}
		}
		else if(this.caption_.length() > 0 && this.sndCaption_.length() > 0)
		{
			capRc_.width_ = viewWidth;
			capRc_.height_ = Font.getFontSize(captionFontSize);
			sndCapRc_.width_ = viewWidth;
			sndCapRc_.height_ = Font.getFontSize(sndcaptionFontSize);
			
			if(iconRc_.width_ > 0)
			{
				capRc_.width_ -= iconRc_.width_ + wDIS_*2;
			}
			if(rIconRc_.width_ > 0)
			{
				capRc_.width_ -= rIconRc_.width_ + wDIS_*2;
			}
			if(checkBoxValign_ != LISTITEM_CHECKBOXAYOUT_NULL)
			{
				capRc_.width_ -= checkBoxRc_.width_ + wDIS_*2;
			}
			
			sndCapRc_.width_ = capRc_.width_;
			
			if(this.sndCapShowType_ == 7)
			{
				
				sndCapRc_.height_ = rGraphic.measureTextHeight(sndCapFont_,this.sndCaption_, sndCapRc_.width_, -1, null);
			}
		}
		else if(this.caption_.length() <= 0 && this.sndCaption_.length() > 0)
		{
			sndCapRc_.width_ = viewWidth;
			sndCapRc_.height_ = Font.getFontSize(sndcaptionFontSize);
			
			if(iconRc_.width_ > 0)
			{
				sndCapRc_.width_ -= iconRc_.width_ + wDIS_*2;
			}
			if(rIconRc_.width_ > 0)
			{
				sndCapRc_.width_ -= rIconRc_.width_ + wDIS_*2;
			}
			if(checkBoxValign_ != LISTITEM_CHECKBOXAYOUT_NULL)
			{
				sndCapRc_.width_ -= checkBoxRc_.width_ + wDIS_*2;
			}
			
			if(this.sndCapShowType_ == 7)
			{
				
				sndCapRc_.height_ = rGraphic.measureTextHeight(sndCapFont_,this.sndCaption_, sndCapRc_.width_, -1, null);
			}
		}
		
		// Height is both captions plus three gaps, raised to either icon plus two gaps. Example:
		// captions 20+16, gap 4 give 48; a 60 px icon raises it to 68. With no captions and no
		// icons it is 3×hDIS_.
		int height = sndCapRc_.height_ + capRc_.height_ + hDIS_ * 3;
		if (height <= iconRc_.height_ + hDIS_ * 2)
		{
			height = iconRc_.height_ + hDIS_ * 2;
		}
		
		if (height <= rIconRc_.height_ + hDIS_ * 2)
		{
			height = rIconRc_.height_ + hDIS_ * 2;
		}
		
		return height;
	}

	@Override
	public boolean getParagraphPostParams(LinkeHashMap params) {
		AttributeSet attributes = getAttributes();
		boolean disabled = attributes.getAttribute_Bool(
				HtmlIds.ATTR_DISABLED, false);
		if (disabled) {
			return true;
		}

		String name = attributes.getAttribute_Str(HtmlIds.ATTR_NAME, "");
		String value = attributes.getAttribute_Str(HtmlIds.ATTR_VALUE, "");
		if (name.length() > 0) {
			if (this.checkBoxValign_ != LISTITEM_CHECKBOXAYOUT_NULL && this.isCheckBoxSelected_) {
				params.put(name, value);
			}
		}
		return true;
	}
	

	/**
	 * Registers the scroll timer synchronously through the event manager; without an allocated id
	 * it does nothing.
	 */
	public void setTimer(Context context)
	{
		if(timerId_ > 0)
		{
			SetTimerEvent rSetTimerEvent = new SetTimerEvent();
			rSetTimerEvent.timerID_ = timerId_;
			rSetTimerEvent.timeinterval_ = timeinterval_;
			rSetTimerEvent.pView_ = this;
			EventManager.getInstance().handleEvent((short) 0, rSetTimerEvent, context);
		}
	}
	
	@Override
	public boolean clearChildViews() {
		stopTimer();
		return true;
	}
	
	/**
	 * Kills the timer and resets the scroll offsets so the next paint shows captions unscrolled;
	 * paint restarts it when the row is focused again.
	 */
	public void stopTimer() {
		killTimer();
		isSetTimer_ = false;
		capMoveDis_ = sndMoveDis_ = 0;
	}

	@Override
	public void stopTimer(int timeId) {
		capMoveDis_ = sndMoveDis_ = 0;
		isSetTimer_ = false;
	}

	@Override
	public void onTimer(int timeId) {
		isSetTimer_ = false; // a timer fires once: the next paint sets it again
		HtmlPage rPage = getPage();
		if (rPage.isPageactive && !rPage.isStartAnimation) {
			if (pModule_ == null)
				pModule_ = (WinManagerModule) EventManager.getInstance()
						.getModule(0);
			if (pModule_.showView_ != EventObj.ShowViewState.ShowNormal) {
				return;
			}
			if (isVisible_ && !bodyPenMove() && this.isFocus_
					&& (isFistCapNeedScroll_  || isSndCapNeedScroll_)) {

				if (isFistCapNeedScroll_) {
					capMoveDis_ += MOVEDIS;// 向左滚动
					if (capMoveDis_ > capLength_) {
						capMoveDis_ = 0;
					}
				}				
				if (isSndCapNeedScroll_ ) {
					sndMoveDis_ += MOVEDIS;// 向左滚动
					if (sndMoveDis_ > sndCapLength_) {
						sndMoveDis_ = 0;
					}
				}
			}
		} else
		{
			return;
		}
		if (rPage != null
				&& (!rPage.isPageactive || rPage.isStartAnimation)) {
			return;
		}

		{
			invalidTime = System.currentTimeMillis();
			EventObj.InvalidatePageEvent rEventObj = new EventObj.InvalidatePageEvent();
			rEventObj.rc = null;
			rEventObj.page = null;
			GaeaMain.getInstance().invalidate(rEventObj);
		}
	}

	/**
	 * Kills by id only, without resetting timerId_ or isSetTimer_; callers reset those themselves.
	 */
	public void killTimer()
	{
		if(timerId_ > 0)
		{
			KillTimerEvent rKillTimerEvent = new KillTimerEvent(timerId_,EventObj.KILLTIMELEVEL.KILLTIMELEVEL_KILLTIMEBYIDONLY);
		    EventManager.getInstance().handleEvent((short) 0, rKillTimerEvent, GaeaMain.getContext());
		}
	}
	
    @Override
    public void setSize(int width, int height, int containerWidth,
            int containerHeight, Context context) {
        int sw =  Utils.getScreenWidth();
        if(containerWidth > 0)
        {
            sw = containerWidth;
        }
        
        this.viewWidth_ = width;
        
        if(sw < this.viewWidth_)
        {
            this.viewWidth_ = sw;
        }
        this.viewHeight_ = getPreferredHeight(this.viewWidth_);
    }
    
    /**
     * Tab stops in left-to-right order: 0 left checkbox, 1 left icon with a link, 2 right icon
     * with a link, 3 right checkbox. A stop exists only when its part was laid out.
     */
    private boolean isHasTabStop(int tabIndex)
    {
        switch (tabIndex)
        {
            case 0:
                {
                    if(LISTITEM_CHECKBOXAYOUT_LEFT == this.checkBoxValign_ && checkBoxRc_.width_ > 0)
                    {
                		return true;
                    }
                }
            break;
            
            case 1:
                   {
                	if(iconhref_.length() > 0 && iconRc_.width_ > 0)
                      {
                		return true;
                      }
                   }
            break;
            
            case 2:
                 {
                	if(riconhref_.length() > 0 && rIconRc_.width_ > 0)
                    {
                		return true;
                    }
                }
                break;
                
            case 3:
                {
                    if(LISTITEM_CHECKBOXAYOUT_RIGHT == this.checkBoxValign_ && checkBoxRc_.width_ > 0)
                    {
                    	return true;
                    }
                }
            break;
            
            default:
                break;
        }
        return false;
    }
    
    
    /**
     * Sets the keyboard-focus flag of one stop when that stop exists; setFocusItem(int) below
     * ignores the return value.
     */
    private boolean setFocusItem(int tabIndex,boolean val)
    {
        switch (tabIndex)
        {
            case 0:
                {
                    if(LISTITEM_CHECKBOXAYOUT_LEFT == this.checkBoxValign_ && checkBoxRc_.width_ > 0)
                    {
                        isCheckBoxKeyboardFocus_ = val;
                    }
                    return true;
                }
            
            case 1:
                   {
                        if(iconhref_.length() > 0 && iconRc_.width_ > 0)
                      {
                        isSelectedIcon_ = val;
                      }
                        return true;
                   } 
            
            case 2:
                 {
                    if(riconhref_.length() > 0 && rIconRc_.width_ > 0)
                    {
                        isSelectedRIcon_ = val;
                    }
                }
                break;
                
            case 3:
                {
                    if(LISTITEM_CHECKBOXAYOUT_RIGHT == this.checkBoxValign_ && checkBoxRc_.width_ > 0)
                    {
                        isCheckBoxKeyboardFocus_ = val;
                    }
                }
            break;
            
            default:
                break;
        }
        return false;
    }
    
    /**
     * Turns on the focus flag of the given stop and off for every other existing stop; the
     * checkbox shares one flag, so only one checkbox stop can exist at a time.
     */
    private boolean setFocusItem(int tabIndex)
    {
    	for(int i = 0; i < 4; i++)
    	{
    		if(i != tabIndex)
    		{
    			if(isHasTabStop(i))
    				setFocusItem(i, false);
    		}
    		else
    		{
    			if(isHasTabStop(i))
    				setFocusItem(i, true);
    		}
    	}
    	return true;
    }
    
    /**
     * Reads the focus flag of one stop; a missing stop reads as false.
     */
    private boolean isSelectedItem(int tabIndex)
    {
        switch (tabIndex)
        {
            case 0:
                {
                    if(LISTITEM_CHECKBOXAYOUT_LEFT == checkBoxValign_ && checkBoxRc_.width_ > 0)
                    {
                        return isCheckBoxKeyboardFocus_;
                    }                
                }
            break;

            case 1:
                   {
                        if(iconhref_.length() > 0 && iconRc_.width_ > 0)
                      {
                    	return isSelectedIcon_;
                      }
                   } 
            break;
            
            case 2:
                 {
                    if(riconhref_.length() > 0 && rIconRc_.width_ > 0)
                    {
                        return isSelectedRIcon_;
                    }
                }
                break;
                
            case 3:
                {
                    if(LISTITEM_CHECKBOXAYOUT_RIGHT == checkBoxValign_ && checkBoxRc_.width_ > 0)
                    {
                        return isCheckBoxKeyboardFocus_;
                    }
                }
            break;
            
            default:
                break;
        }
        return false;
    }
    
    /**
     * Highest existing stop index, or -1 when the row has none.
     */
    private int lastSelectedItemIndex()
    {
        for(int i = 3; i >= 0; i--)
        {
        	if(isHasTabStop(i))
        	{
        		return i;
        	}
        }
        return -1;
    }
    
    /**
     * Lowest existing stop index, or -1 when the row has none.
     */
    private int firstSelectedItemIndex()
    {
        for(int i = 0; i < 4; i++)
        {
        	if(isHasTabStop(i))
        	{
        		return i;
        	}
        }
        return -1;
    }
    
    /**
     * Returns "2" for zip, rar or dir (any case) and "1" for every other type, the listed image
     * and document types included.
     */
    public String getPreviewTypeByFileType(String ftype)
    {
    	if(ftype.equalsIgnoreCase("jpg") 
    			|| ftype.equalsIgnoreCase("png")
    			|| ftype.equalsIgnoreCase("doc")
    			|| ftype.equalsIgnoreCase("docx")
    			|| ftype.equalsIgnoreCase("pdf")
    			|| ftype.equalsIgnoreCase("bmp")
    			|| ftype.equalsIgnoreCase("jpeg")
    			|| ftype.equalsIgnoreCase("jpeg"))
    	{
    		return "1";
    	}
    	else if(ftype.equalsIgnoreCase("zip") || 
    			ftype.equalsIgnoreCase("rar") ||
    			ftype.equalsIgnoreCase("dir"))
    	{
    		return "2";
  
    	}
    	return "1";
    }
    
    /**
     * Reads the caption colour fresh from the attributes with white as default, unlike capColor_,
     * which defaults to ResMng.DEFAULT_FONT_COLOR and turns gray when disabled.
     */
    public int getCaptionFontColor()
	{
		AttributeSet attributes = getAttributes();	
		return attributes.getAttribute_Color(261, UIbase.COLOR_White, true);
	}
	
	public int getSndCaptionFontColor()
	{
		AttributeSet attributes = getAttributes();	
		return attributes.getAttribute_Color(262, UIbase.COLOR_White, true);
	}
	
	/**
	 * A row without a checkbox always reports unchecked.
	 */
	public boolean isChecked() {
		if (this.checkBoxValign_ != LISTITEM_CHECKBOXAYOUT_NULL)
			return this.isCheckBoxSelected_;
		else {
			return false;
		}
	}

	/**
	 * Ignored when there is no checkbox; otherwise it invalidates so the new state is painted.
	 */
	public void setChecked(boolean value) {
		if (this.checkBoxValign_ != LISTITEM_CHECKBOXAYOUT_NULL) {
			this.isCheckBoxSelected_ = value;
			invalidate();
		}
	}
	
	@Override
	public void setDefaultValue()
	{
		this.isCheckBoxSelected_ = false;
	}
	
	@Override
	public String getID() {
		return id_;
	}
	
	public String getM_IconPath()
	{
		return this.iconPath_;
	}
	
	/**
	 * Only stores the text; width measurement and layout pick it up after the next clearStatus,
	 * for example from getPreferredHeight.
	 */
	public void setSndCaption(String caption)
	{
		this.sndCaption_ = caption;
	}
	
	public String getSndCaption()
	{
		return this.sndCaption_;
	}

	public String getCaption()
	{
		return this.caption_;
	}
	
	public void setHref(String href)
	{
		herf_ = href;
	}
	
	public String getHref()
	{
		return herf_;
	}
	
	/**
	 * Like setSndCaption, the new text is not re-measured until clearStatus and init run again.
	 */
	public void setCaption(String caption)
	{
		caption_ = caption;
	}
	
	/**
	 * Stores the path in the attributes too, so a later setParent reads the same value, and clears
	 * layout so the next paint reloads the icon through getUrlPath.
	 */
	public void changeIcon(String iconPath)
	{
		this.iconPath_ = iconPath;
		AttributeSet attributes = getAttributes();
		attributes.setAttribute(258, this.iconPath_);
		clearStatus();
	}
	
	@Override
	public boolean handleHoldDownEvent(EventObj.HoldDownEvent holdDownEvent) {
		stopTimer();
		penDown_ =  false;
		setFocus(true);
		boolean ret = this.execLongClick();
	    stopTimer();
		return ret;
	}
}
