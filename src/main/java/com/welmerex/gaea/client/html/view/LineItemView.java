/*
 * Draws and handles one tappable list row for the HTML page renderer. The row can hold a left
 * icon, a main caption, an optional second caption, right-hand text, a right icon, an optional
 * checkbox and a left colour strip. setParent reads the element attributes and loadSkinStyle fills
 * the def* skin fallbacks. setSize builds the fonts, resets isInitial_ and measures the height.
 * The first paint after that resolves the CSS colours and images and lays out every sub-rectangle
 * through initRc. Pen down, pen up and performViewClick then work together through penDown_,
 * clickRec and the isClick*Icon_ flags. Remote icons are fetched once and arrive through
 * setImageBody, which stores them on disk and asks for a new layout.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.conn.DirectConnectManager;
import com.welmerex.gaea.client.core.event.ConnentURLEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlIds;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CallBackManager;
import com.welmerex.gaea.client.view.SkinManager;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A single row view whose layout mode comes from tpye_. Sub-rectangles are kept relative to the
 * view origin and only moved to screen coordinates while painting.
 */
public class LineItemView extends View {
	
	/**
	 * Values for tpye_. TWOITEM, INPUTFILEVIEW and SLIPLISTTWOLINE get a 4dp gap between caption
	 * and second caption in setSize. ONEITEM, PREVIEWTYPE, TOGGLE and SLIPLISTONELINE drop the
	 * second caption in initRc. TOGGLE also changes the background, border and current* drawing in
	 * paint.
	 */
	public static final int LINEITEM_TYPE_ONEITEM = 0;
	public static final int LINEITEM_TYPE_TWOITEM = 1;	
	public static final int LINEITEM_TYPE_INPUTFILEVIEW = 3;
	public static final int LINEITEM_TYPE_SAVEFILEVIEW = 4;
	public static final int LINEITEM_TYPE_PREVIEWTYPE = 5;
	public static final int LINEITEM_TYPE_TOGGLE = 9;
	public static final int LINEITEM_TYPE_SLIPLISTONELINE = 10;//切换列表单行
	public static final int LINEITEM_TYPE_SLIPLISTTWOLINE = 11;//切换列表双行
	
	/**
	 * Log tag used by setImageBody when it cannot create the cache folder or write the file.
	 */
	public static final String tag = "LineItemView";
	
	/**
	 * Values for checkboxType_. NULL gives a zero-size checkbox rect in setSize. LEFT puts the
	 * checkbox before the icon, and RIGHT puts it after the right icon.
	 */
	public final static int LINEITEM_CHECKBOXAYOUT_NULL = 6;
	public final static int LINEITEM_CHECKBOXAYOUT_LEFT = 7;
	public final static int LINEITEM_CHECKBOXAYOUT_RIGHT = 8;	
	/**
	 * Layout mode, compared against the LINEITEM_TYPE_* constants. It is never assigned inside
	 * this class, so it must be set before setSize and paint run.
	 */
	public int tpye_;
	
	/**
	 * Vertical placement codes used by initRc. For the icons, 0 pins to the top padding, 50
	 * centres within the padded height, and any other value pins to the bottom above the border.
	 * rCaptionLayout_ uses 0 and 50 the same way.
	 */
	int iconLayout_;
	int riconLayout_;
	int rCaptionLayout_;	

	/**
	 * Sub-rectangles relative to the view's own origin, filled by initRc. paint copies each one
	 * and adds rect.x_ and rect.y_, so the stored values are never changed by drawing. The hit
	 * tests compare them directly with event.x_ and event.y_.
	 */
	public Rect_ iconRc_;
	public Rect_ riconRc_;
	public Rect_ captionRc_;
	public Rect_ sndCaptionRc_;
	public Rect_ rCaptionRc_;
	public Rect_ checkboxRc_;

	/**
	 * Only cleared in clearStatus and set to null in dispose; nothing in this class assigns them.
	 */
	public Size riconSize_;
	public Size iconSize_;

	/**
	 * Built in setSize from cssTable_ with the def*Size values as fallbacks. initRc measures text
	 * with them, so setSize must run before the first paint.
	 */
	public Font captionFont_;
	public Font sndCaptionFont_;
	public Font rCaptionFont_;
	public Font riconFont_;
	
	/**
	 * Effective colours chosen in paint's first pass from cssTable_, using the def* colours as
	 * fallbacks. When the row is disabled or read-only and not persist-normal, paint overwrites
	 * several of them with the disabled colours.
	 */
	public int labelColor_;	
	public int fontColor_;		
	public int sndFontColor_;	
	public int rightFontColor_;
	public int ricontextcolor_;

	public String caption_;
	public String sndCaption_;
	public String rCaption_;//右侧文本
	/**
	 * Alternative right-hand text shown by a TOGGLE row while isExpandable_ is true. initRc
	 * reserves width for the wider of this and rCaption_, so switching between them does not move
	 * the text column.
	 */
	public String currentrCaption_;
	public String href_;
	/**
	 * Stored for the link type but not read by any method in this class.
	 */
	public String urlType_;//urltype
	public String icon_;
	public String rIcon_;
	public String clickIcon_;
	public String clickRIcon_;
	public String backGroundImage_;
	public String backGroundClickImage_;
	public String backGroundCurrentImage_;
	/**
	 * Set through setCurrentIcon and setCurrentRIcon. They replace icon_ and rIcon_ only for an
	 * expanded TOGGLE row.
	 */
	public String currenticon_;
	public String currentricon_;
	/**
	 * Fallback image paths used when icon_ or rIcon_ cannot be loaded, for example while a remote
	 * image is still downloading.
	 */
	public String defaulticon;
	public String defaultricon;
	
	/**
	 * A non-empty value makes the icon rectangle a separate hit area in the pen handlers. The link
	 * opens through execIconAction or execRIconAction instead of execAction.
	 */
	public String iconHref_;
	public String rIconHref_;

	/**
	 * Link target kinds converted from attribute strings by Utils.getTargetTypebyString.
	 * execAction reads attribute 234 again rather than using target_.
	 */
	public short target_;
	public short iconTarget_;
	public short riconTarget_;	
	public String ricontext_;
	
	/**
	 * Width of the coloured strip drawn at the left edge. initRc also shifts the checkbox, icon
	 * and text right by this amount.
	 */
	int labelSize_;
	public int fontWeight;
	public int sndfontWeight;
	/**
	 * False means icon_ or rIcon_ is a remote URL. paint then starts one download through
	 * processNetImage, and the flag becomes true once setImageBody has stored the file or a cached
	 * copy is found.
	 */
	public boolean isIconLocal;
	public boolean isrIconLocal;	
	/**
	 * Set when attribute 640 equals "true", ignoring case. Only then are existing files in
	 * IMG_CACHEDIR reused and downloaded files recorded through insertDataBase.
	 */
	public boolean cached = false;
	/**
	 * Which region the last pen up landed on. handlePenUpEvent sets it and performViewClick acts
	 * on it.
	 */
	ClickRec clickRec = ClickRec.NOCLICK;
	public int backGroundColor_;// 背景色	
	public int backGroundCurrentColor_;
	public int backgroundClickColor_;
	public int borderColor_;// 边框颜色	
	/**
	 * Height of the bottom divider for non-toggle rows and stroke width for toggle borders. It is
	 * also added to the 48dp minimum height in setSize.
	 */
	int borderSize_;// 边框大小	
	public float opacity_;// 透明度	

	/**
	 * Skin defaults filled by loadSkinStyle(SkinInfo) and passed as fallbacks to the cssTable_
	 * lookups. If no skin was loaded, they keep Java defaults (zero, null or false).
	 */
	int defaultrCaptionLayout_;
	int defaultborderSize_;
	public int defaultfontWeight;
	public int defaultsndfontWeight;
	public int defaultBorderColor_;	
	public int defBackGroundColor_;// 背景色	
	public int defBackGroundCurrentColor_;
	public int defBackGroundClickColor_;
	public int defFontColor_;// 字体色
	int defaultlabelSize_;	
	public int defsndFontColor_;
	public int defrightFontColor_;
	public int defLabelColor_;		
	public int defRicontextcolor_;	
	int defFontSize_;	
	int defSndFontsize_;	
	int defRightFontSize_;	
	int defaultIconLayout_;	
	int defaultRIconLayout_;
	int defIconWidth_;
	int defIconHeight_;
	int defRIconWidth_;
	int defRIconHeight_;
	public float defOpacity_;// 透明度	

	/**
	 * Icon sizes from CSS, set in setSize. A value of 0 or less means not specified. initRc caps
	 * the widths at half the row width, and that cap stays in the field.
	 */
	int iconWidth_;
	int iconHeight_;
	int riconWidth_;
	int riconHeight_;
	public String defBackGroundImage_;//背景图片
	public String defBackGroundClickImage_;//背景要点击图片
	public String defBackGroundCurrentImage_;//当前背景图片

	/**
	 * captionHdis_ is the vertical gap between caption and second caption (4dp or 0, chosen in
	 * setSize). captionVdis_ is the 8dp horizontal gap placed between checkbox, icons and the text
	 * column.
	 */
	public int captionHdis_;
	public int captionVdis_;
	/**
	 * Corner radius used for every background and image draw. paint changes it only for TOGGLE
	 * rows, so other rows keep the 0 set in the constructor.
	 */
	public int borderCornerSize_;	
	public int borderRadius_;	
	public int defaultBorderRadius_;	//圆角半径
	/**
	 * True from a pen down on an icon whose click image loads until performViewClick. While true,
	 * paint draws clickIcon_ or clickRIcon_ instead of the normal image.
	 */
	public boolean isClickIcon_;
	public boolean isClickRIcon_;
	
	/**
	 * Guards so that paint requests each remote icon only once per view.
	 */
	public boolean isrIconRequest;
	public boolean isIconRequest;
	
	/**
	 * Set by setImageBody when a download returns no data. paint then draws the system error image
	 * instead of the waiting placeholder.
	 */
	public boolean isErrorIcon;
	public boolean isErrorRIcon;
	
	public int checkboxType_;				//6:无复选框，7:左侧复选框，8:右侧复选框
	public boolean riconround; //右侧图标是否圆角
	public boolean iconround;//左侧图标是否圆角
	/**
	 * Checkbox look, taken from control skin 126 in loadSkinStyle.
	 */
	private int cornerSize_; //圆角半径
	private int checkboxBackgroundColor_; //复选框背景色
	private int checkboxBorderColor_; //复选框边框色
	/**
	 * Checkbox overlay image specs split from one comma-separated string by processOverLayImage,
	 * then resolved into the four ImageInfo fields below.
	 */
	private String normalOverlay;//普通选中效果
	private String selectOverlay;//选中效果
	private String disNormalOverlay;//禁用普通选中效果
	private String disSelectOverlay;//禁用选中效果
	/**
	 * Toggled on pen down inside the checkbox. getCacheValue, setCacheValue and
	 * getParagraphPostParams read or write it.
	 */
	public boolean isCheckboxSelected_;
	
	/**
	 * 8 draws the second caption on one line with a single font height. 7, set when attribute 276
	 * is "multiple", wraps it and measures its height.
	 */
	private int sndCaptionShowType;//副标题显示类型
	
	/**
	 * Extra height computed at the end of initRc when the right text font is taller than the
	 * caption font it lines up with. setSize adds it to the content height.
	 */
	private int textSpacing_; //左侧主标题与副标题与右侧文字之间的间距
	/**
	 * Checkbox images for the unselected, selected and disabled states. Their imageDrawable is
	 * filled in loadSkinStyle and may stay null.
	 */
	private ImageManager.ImageInfo unSelectedImage_ = new ImageManager.ImageInfo();
	private ImageManager.ImageInfo selectedImage_ = new ImageManager.ImageInfo();
	private ImageManager.ImageInfo disUnSelectedImage_ = new ImageManager.ImageInfo();
	private ImageManager.ImageInfo disSelectedImage_ = new ImageManager.ImageInfo();
	private int checkboxBorderSize_;
	
	public String currentCaption_ = "";//toggle当前主标题
	public String currentricontext_;//toggle当前右侧文字
	
	/**
	 * When true on a TOGGLE row, the current* caption, text, icon, background colour and image
	 * replace the normal ones. It is never set inside this class.
	 */
	public boolean isExpandable_ = false;
	
	/**
	 * Per-side border widths drawn only for TOGGLE rows at the end of paint, over the content.
	 */
	public int border_left_size_ = 0;
	public int defBorder_left_size_ = 0;
	public int border_right_size_ = 0;
	public int defBorder_right_size_ = 0;
	public int border_top_size_ = 0;
	public int defBorder_top_size_ = 0;
	public int border_bottom_size_ = 0;
	public int defBorder_bottom_size_ = 0;
	
	/**
	 * Starts every string as empty so the later length() checks have a value, sets the 4dp and 8dp
	 * gaps, and reads the disabled and read-only flags. Layout values arrive later through
	 * setParent and setSize.
	 */
	public LineItemView(Element elt) {
		super(elt);
		style_ |= 1;	  	
		iconRc_ = new Rect_();
		riconRc_ = new Rect_();
		captionRc_ = new Rect_();
		sndCaptionRc_ = new Rect_();
		rCaptionRc_ = new Rect_();
		checkboxRc_ = new Rect_();
		caption_ = "";
		sndCaption_ = "";
		href_ = "";	
		urlType_ = "";
		icon_ = "";
		rIcon_ = "";
		clickIcon_ = "";
		clickRIcon_ = "";
		backGroundImage_ = "";
		backGroundClickImage_ = "";		
		ricontext_ = "";
		isIconLocal = true;
		isrIconLocal = true;		
		viewPadding = new EventObj.ViewPadding();
		captionHdis_ = Utils.changeDipToPx(4);
		captionVdis_ = Utils.changeDipToPx(8);
		borderCornerSize_ = 0;
		borderRadius_ = 0;
		defaultBorderRadius_ = 0;
		isClickIcon_ = false;
		isClickRIcon_ = false;
		isrIconRequest = false;
		isIconRequest = false;		
		isErrorIcon = false;
		isErrorRIcon = false;		
		checkboxType_ = LINEITEM_CHECKBOXAYOUT_NULL;
		// Default is single-line second caption; setParent may switch it to 7.
		sndCaptionShowType = 8;
		setPropertiesFromAttributes();
	}
	
	/**
	 * Reads attributes 222, 215 and 767 into isDisabled_, isReadOnly_ and ispersistnormal. When
	 * ispersistnormal is true, paint keeps the normal colours even for a disabled or read-only
	 * row.
	 */
	public void setPropertiesFromAttributes() {
		parseBaseAttribute();
		AttributeSet  set = getAttributes();
		isDisabled_ = set.getAttribute_Bool(HtmlIds.ATTR_DISABLED,false);
		isReadOnly_ = set.getAttribute_Bool(215,false);	
		ispersistnormal = set.getAttribute_Bool(767,false);		
	}
	
	/**
	 * Draws in a fixed order: background, left strip, bottom divider, captions, left icon, right
	 * icon, checkbox, then toggle borders. The first call after isInitial_ was cleared also
	 * resolves styles and runs the layout.
	 */
	@Override
	public void paint(Graphic g, Rect_ rect, Context context,EventObj.DrawViewEvent arg){	
		// viewRc keeps the last drawn bounds; handlePenUpEvent uses its size for absRect.
		viewRc.copy(rect);
		// isInitial_ is cleared by setSize, refresh and setCheckBoxShow. The CSS lookups and
		// initRc below therefore run once per layout change, not on every repaint.
		if(!isInitial_){
		
		// A remote icon is requested once. The flag is set even if the request later fails, so
		// failures are shown through isErrorIcon instead of being retried.
		if( !isIconRequest && !isIconLocal ) {
			processNetImage(icon_, true,"icon");
			isIconRequest = true;
		}   
		if( !isrIconRequest && !isrIconLocal ) {
			processNetImage(rIcon_, false,"rIcon");
			isrIconRequest = true;
		}		
		backGroundColor_ = cssTable_.getBackgroundColor(defBackGroundColor_, true);		
		// A TOGGLE row with no skin current colour falls back to its normal background. The
		// expanded state then looks the same as normal unless CSS sets a current colour.
		if(tpye_ == LINEITEM_TYPE_TOGGLE && defBackGroundCurrentColor_ == 0){
			defBackGroundCurrentColor_ = backGroundColor_;
		}
		backGroundCurrentColor_ = cssTable_.getBackGroundCurrentColor(defBackGroundCurrentColor_, true);
		borderRadius_ = cssTable_.getBorderRadius(defaultBorderRadius_);
		// A file-input row ignores the CSS background: it is transparent (0) unless its id is
		// "fileBrowser", which is painted white. id_ must not be null here.
		if(tpye_ == LINEITEM_TYPE_INPUTFILEVIEW && !id_.equals("fileBrowser")){			
			backGroundColor_ = 0;
		}else if(tpye_ == LINEITEM_TYPE_INPUTFILEVIEW && id_.equals("fileBrowser")){
			backGroundColor_ = UIbase.COLOR_White;
		}else if(tpye_ == LINEITEM_TYPE_TOGGLE){
			borderCornerSize_ = cssTable_.getBorderRadius(borderRadius_);
		}
		opacity_ = cssTable_.getBackgroundColorOpacity(defOpacity_);
		// For TOGGLE rows the press colour falls back to the row's own background, so pressing
		// shows no change unless CSS sets a click colour. Other rows fall back to the skin click
		// colour.
		if(tpye_ == LINEITEM_TYPE_TOGGLE){
			this.backgroundClickColor_ = cssTable_.getBackgroundClickColor(backGroundColor_, true);
		}else{
			this.backgroundClickColor_ = cssTable_.getBackgroundClickColor(defBackGroundClickColor_, true);
		}		
		labelColor_ = cssTable_.getLabelColor(defLabelColor_, true);
		borderColor_ = cssTable_.getBorderColor(defaultBorderColor_, false);
		fontColor_ = cssTable_.getColor(defFontColor_, false);
		sndFontColor_ = cssTable_.getSndFontColor(defsndFontColor_,false);
		rightFontColor_ = cssTable_.getRightFontColor(defrightFontColor_, false);			
		ricontextcolor_ = cssTable_.getRiconContextColor(defRicontextcolor_, false);		
		
		backGroundImage_ = cssTable_.getBackgroundImage(defBackGroundImage_);
		backGroundImage_ = getUrlPath(backGroundImage_);	  
		backGroundClickImage_ = cssTable_.getBackgroundClickImage();
		backGroundClickImage_ = getUrlPath(backGroundClickImage_);
				
		backGroundCurrentImage_ = cssTable_.getBackGroundCurrentImage();
		backGroundCurrentImage_ = getUrlPath(backGroundCurrentImage_);
		// When no current image is set, the current image falls back to the normal background
		// image.
		if(backGroundCurrentImage_.length() <= 0){
			backGroundCurrentImage_ = backGroundImage_;
		}
		border_left_size_ = cssTable_.getBorderLeftSize(defBorder_left_size_);
		border_right_size_ = cssTable_.getBorderRightSize(defBorder_right_size_);
		border_top_size_ = cssTable_.getBorderTopSize(defBorder_top_size_);
		border_bottom_size_ = cssTable_.getBorderBottomSize(defBorder_bottom_size_);
		// Layout is computed for a rectangle at (0,0) with the row's size, so all stored
		// sub-rectangles are relative to the view. The paint code below adds rect.x_ and rect.y_.
		Rect_ rc = new Rect_(rect);
		rc.x_ = 0;
		rc.y_ = 0;
		initRc(g, rc);
		isInitial_ = true;
		}
		  
		
		// Runs on every paint and overwrites the resolved colours. They stay overwritten until the
		// next first-pass resolution.
		if(!ispersistnormal && (isDisabled_ || isReadOnly_)){
			backGroundColor_ = ResMng.VIEW_DISAGLED_BGCOLOR;
			fontColor_ = ResMng.FONT_DISABLED_COLOR;
			rightFontColor_ = ResMng.FONT_DISABLED_COLOR;
			sndFontColor_ = ResMng.FONT_DISABLED_COLOR;
			ricontextcolor_ = ResMng.FONT_DISABLED_COLOR;
		}

		// 处理点击或者未点击时背景显示
		ImageManager manager = ImageManager.getInstance();
		// Pressed state. Fill with the click colour if there is one; otherwise a TOGGLE row with a
		// border gets only its outline. The click image is tried from CSS first, then from the
		// skin, and for TOGGLE rows from the normal background image.
		if(pendownEffect()){
			
			if(backgroundClickColor_ != 0){
				if(tpye_ == LINEITEM_TYPE_TOGGLE){
					g.drawOpacityRoundRect(rect, backgroundClickColor_, borderCornerSize_, borderSize_,opacity_,Paint.Style.FILL);
				}else{
					 g.drawOpacityRoundRect(rect, backgroundClickColor_, borderCornerSize_, borderSize_,opacity_,Paint.Style.FILL);
				}
			}else if(borderSize_ > 0 && tpye_ == LINEITEM_TYPE_TOGGLE){
				g.drawRoundRect(rect, borderColor_, borderCornerSize_, borderSize_, Paint.Style.STROKE);
			}
			
			Drawable drawable = manager.getCustomImage(backGroundClickImage_, HtmlPage.getHtmlPageUID());
				if(drawable == null){
					drawable = manager.getCustomImage(defBackGroundClickImage_, HtmlPage.getHtmlPageUID());
				}
				if(drawable == null && tpye_ == LINEITEM_TYPE_TOGGLE){
					drawable = manager.getCustomImage(backGroundImage_, HtmlPage.getHtmlPageUID());
				}			
			if (drawable != null) {
				g.drawRoundImage(drawable, g.getCanvas(), rect,borderCornerSize_);				
			}			
		}else{
			// Normal state. An expanded TOGGLE row uses the current colour, otherwise the
			// background colour. A colour of 0 means nothing is filled, and a TOGGLE row with a
			// border then draws only the stroke.
			if (tpye_ == LINEITEM_TYPE_TOGGLE && isExpandable_ && backGroundCurrentColor_ != 0){
				g.drawFillRoundRect(rect, backGroundCurrentColor_, borderColor_, borderCornerSize_, borderSize_, false,opacity_);
			}else if(backGroundColor_ != 0) {				
				if(tpye_ == LINEITEM_TYPE_TOGGLE){
					g.drawFillRoundRect(rect, backGroundColor_, borderColor_, borderCornerSize_, borderSize_, false,opacity_);
				}else{
					g.drawOpacityRoundRect(rect, backGroundColor_, borderCornerSize_, borderSize_,opacity_,Paint.Style.FILL);
				}
			}else if(borderSize_ > 0 && tpye_ == LINEITEM_TYPE_TOGGLE){
				g.drawRoundRect(rect, borderColor_, borderCornerSize_, borderSize_, Paint.Style.STROKE);
			}
					
			// An expanded TOGGLE row draws its current image. backGroundCurrentImage_ already
			// falls back to backGroundImage_ when empty.
			if (tpye_ == LINEITEM_TYPE_TOGGLE && isExpandable_ && backGroundCurrentImage_ != null && backGroundCurrentImage_.length() > 0){
				Drawable drawable = manager.getCustomImage(backGroundCurrentImage_, HtmlPage.getHtmlPageUID());
				if (drawable != null) {
					g.drawRoundImage(drawable, g.getCanvas(), rect,borderCornerSize_);
				}				
			}else if(backGroundImage_ != null && backGroundImage_.length() > 0) {
				Drawable drawable = manager.getCustomImage(backGroundImage_, HtmlPage.getHtmlPageUID());
				if (drawable != null) {
					g.drawRoundImage(drawable, g.getCanvas(), rect,borderCornerSize_);
				}				
			}
		}
		
		// The left strip covers the full row height and labelSize_ pixels of width.
		if(labelSize_ > 0){
			Rect_ lablerect = new Rect_(rect);
			lablerect.width_ = labelSize_;
			g.drawRect(lablerect, labelColor_, 0, -1, Paint.Style.FILL);
		}
		// Non-toggle rows get only a bottom divider, borderSize_ high, on the last pixels of the
		// row. Toggle rows draw their per-side borders at the end instead.
		if(tpye_ != LINEITEM_TYPE_TOGGLE){
            if(borderSize_ > 0){
                Rect_ Line = new Rect_(rect);
                Line.height_ = borderSize_;
                Line.y_ = rect.y_ + rect.height_ - Line.height_;
                g.drawRect(Line, borderColor_, 0, -1, Paint.Style.FILL);
             }
		}
		// Works on copies so the stored relative rectangles stay unchanged between repaints.
		Rect_ iconrect = new Rect_(iconRc_);
		Rect_ riconrect = new Rect_(riconRc_);
		Rect_ caption = new Rect_(captionRc_);
		Rect_ sndcaption = new Rect_(sndCaptionRc_);
		Rect_ rcaption = new Rect_(rCaptionRc_);
		Rect_ checkboxrc = new Rect_(checkboxRc_);
		iconrect.x_ += rect.x_;
		iconrect.y_ += rect.y_;
		riconrect.x_ += rect.x_;
		riconrect.y_ += rect.y_;
		caption.x_ += rect.x_;
		caption.y_ += rect.y_;
		sndcaption.x_ += rect.x_;
		sndcaption.y_ += rect.y_;
		rcaption.x_ += rect.x_;
		rcaption.y_ += rect.y_;
		checkboxrc.x_ += rect.x_;
		checkboxrc.y_ += rect.y_;
		// An expanded TOGGLE row with a non-empty currentCaption_ draws it on one line. Otherwise
		// caption_ is drawn as wrapping text into the height that initRc measured.
		if (tpye_ == LINEITEM_TYPE_TOGGLE && isExpandable_ && currentCaption_ != null && currentCaption_.length() > 0)
			g.drawString(currentCaption_, fontColor_, caption, 0, 50, captionFont_, -1);
		else 
		if (caption_ != null && caption_.length() > 0) {
			g.drawMultiString(caption_, fontColor_, caption,
					0, 50, captionFont_, -1, null);
		}		
		// The second caption's rect is zero-sized for one-line types after initRc, so nothing
		// visible is drawn for them.
		if (sndCaption_ != null && sndCaption_.length() > 0) {
			if(sndCaptionShowType == 8){
				g.drawString(sndCaption_, sndFontColor_, sndcaption, 0, 50, sndCaptionFont_, -1);
			}else{
				g.drawMultiString(sndCaption_, sndFontColor_, sndcaption, 0, 50, sndCaptionFont_, -1, null);
			}
			
		}
		// Right-hand text is drawn against the right edge of rcaption. An expanded TOGGLE row
		// prefers currentrCaption_.
		if (tpye_ == LINEITEM_TYPE_TOGGLE && isExpandable_ && currentrCaption_ != null && currentrCaption_.length() > 0)
			g.drawString(currentrCaption_, rightFontColor_, rcaption, 100, 50, rCaptionFont_, -1);
		else 
		if (rCaption_ != null && rCaption_.length() > 0) {
			g.drawString(rCaption_, rightFontColor_, rcaption, 100, 50, rCaptionFont_, -1);
		}
		//图片绘制
		Drawable icon = null;
		Drawable ricon = null;
		// The left icon has three paths: a pressed click image; TOGGLE rows, which may use
		// currenticon_; and all other rows. Only the last path shows an error image or a waiting
		// placeholder when nothing loads.
		if(isClickIcon_){
			Drawable drawable;
			if(iconround){
				drawable = manager.getCustomRoundImage(clickIcon_, HtmlPage.getHtmlPageUID(), iconround, iconrect.width_, iconrect.height_);
			}else{
				drawable = manager.getCustomImage(clickIcon_, HtmlPage.getHtmlPageUID());
			}

			if(drawable != null){
				Rect_ iconRec = new Rect_(iconrect);
				// A round icon with both CSS sizes set is drawn as a centred square of the smaller
				// side. For example, 40x30 gives a 30x30 square centred in iconrect.
				if(iconHeight_ > 0 && iconWidth_ > 0 && this.iconround){
					int size = Math.min(iconHeight_, iconWidth_);
					iconRec = Utils.getCenterImageRect(iconrect, size, size);
				}
				g.drawImageInfo(drawable, g.getCanvas(), iconRec, this);
			}
		}else if(tpye_ == LINEITEM_TYPE_TOGGLE){
			if(isExpandable_ && currenticon_ != null && currenticon_.length() > 0){
				if (iconround) {
					icon = manager.getCustomRoundImage(currenticon_, HtmlPage.getHtmlPageUID(), iconround, iconrect.width_, iconrect.height_);
				} else {
					icon = manager.getCustomImage(currenticon_, HtmlPage.getHtmlPageUID());
				}
				if(icon != null){
					Rect_ iconRec = new Rect_(iconrect);
					if(iconHeight_ > 0 && iconWidth_ > 0 && this.iconround){
						int size = Math.min(iconHeight_, iconWidth_);
						iconRec = Utils.getCenterImageRect(iconrect, size, size);
					}
					onPaintIcon(g, icon, iconRec, null,null);
				}
			}else{
				// A remote icon that has not been downloaded is skipped, so the defaulticon
				// fallback shows until setImageBody stores the file.
				if (isIconLocal) {
					if (iconround) {
						icon = manager.getCustomRoundImage(icon_, HtmlPage.getHtmlPageUID(), iconround, iconrect.width_, iconrect.height_);
					} else {
						icon = manager.getCustomImage(icon_, HtmlPage.getHtmlPageUID());
					}
				}
				if (icon == null) {
					if (iconround) {
						icon = manager.getCustomRoundImage(defaulticon, HtmlPage.getHtmlPageUID(), iconround, iconrect.width_, iconrect.height_);
					} else {
						icon = manager.getCustomImage(defaulticon, HtmlPage.getHtmlPageUID());
					}
				}
				if(icon != null){
					Rect_ iconRec = new Rect_(iconrect);
					if(iconHeight_ > 0 && iconWidth_ > 0 && this.iconround){
						int size = Math.min(iconHeight_, iconWidth_);
						iconRec = Utils.getCenterImageRect(iconrect, size, size);
					}
					onPaintIcon(g, icon, iconRec, null,null);
				}
			}
		}else {
			if (isIconLocal) {
				if (iconround) {
					icon = manager.getCustomRoundImage(icon_, HtmlPage.getHtmlPageUID(), iconround, iconrect.width_, iconrect.height_);
				} else {
					icon = manager.getCustomImage(icon_, HtmlPage.getHtmlPageUID());
				}
			}
			if (icon == null) {
				if (iconround) {
					icon = manager.getCustomRoundImage(defaulticon, HtmlPage.getHtmlPageUID(), iconround, iconrect.width_, iconrect.height_);
				} else {
					icon = manager.getCustomImage(defaulticon, HtmlPage.getHtmlPageUID());
				}
			}
			if(icon != null){
				Rect_ iconRec = new Rect_(iconrect);
				if(iconHeight_ > 0 && iconWidth_ > 0 && this.iconround){
					int size = Math.min(iconHeight_, iconWidth_);
					iconRec = Utils.getCenterImageRect(iconrect, size, size);
				}
				onPaintIcon(g, icon, iconRec, null,null);
			}else if(isErrorIcon){
				Drawable sysdrawable = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_ERROR, HtmlPage.getHtmlPageUID());
				Rect_ iconRec = new Rect_(iconrect);
				if(iconHeight_ > 0 && iconWidth_ > 0 && this.iconround){
					int size = Math.min(iconHeight_, iconWidth_);
					iconRec = Utils.getCenterImageRect(iconrect, size, size);
				}
				onPaintIcon(g, sysdrawable, iconRec,null,null);
			}else {
				g.drawWaitImage(iconrect);
			}
		}			
		// The right icon follows the same three paths as the left icon. Round right icons are also
		// moved 2dp to the left after centring.
		if (isClickRIcon_) {
			Drawable drawable;
			if(riconround){
				drawable = manager.getCustomRoundImage(clickRIcon_, HtmlPage.getHtmlPageUID(), riconround, riconrect.width_, riconrect.height_);
			}else{
				drawable = manager.getCustomImage(clickRIcon_, HtmlPage.getHtmlPageUID());
			}
			if (drawable != null) {
				Rect_ riconRec = new Rect_(riconrect);
				if(riconHeight_ > 0 && riconWidth_ > 0 && riconround){
					int size = Math.min(riconHeight_, riconWidth_);
					riconRec = Utils.getCenterImageRect(riconrect, size, size);
					riconRec.x_ -= Utils.changeDipToPx(2);
				}
				g.drawImageInfo(drawable, g.getCanvas(), riconRec, this);
			}
			// While pressed, the right-icon text is drawn directly over the click image, because
			// onPaintIcon is not used on this path.
			if (ricontext_ != null && ricontext_.length() > 0) {
				int dis = Utils.changeDipToPx(4);
				Rect_ move = new Rect_(riconrect);
				move.zoom(dis);
				g.drawString(ricontext_, ricontextcolor_, move, 50, 50, riconFont_, -1);
			}
		}else if (tpye_ == LINEITEM_TYPE_TOGGLE) {
			String tIcon = rIcon_;
			String tContext = ricontext_;
			// In the expanded state, a non-null currentricon_ replaces rIcon_ even if it is empty.
			// currentricontext_ replaces the text only when non-empty.
			if (isExpandable_) {
				if (currentricon_ != null)
					tIcon = currentricon_;
				if (currentricontext_ != null && currentricontext_.length() > 0)
					tContext = currentricontext_;
			}
			if (isrIconLocal) {
				if (riconround) {
					ricon = manager.getCustomRoundImage(tIcon, HtmlPage.getHtmlPageUID(), riconround, riconrect.width_, riconrect.height_);
				} else {
					ricon = manager.getCustomImage(tIcon, HtmlPage.getHtmlPageUID());
				}
			}
			if (ricon == null) {
				if (riconround) {
					ricon = manager.getCustomRoundImage(defaultricon, HtmlPage.getHtmlPageUID(), riconround, riconrect.width_, riconrect.height_);
				} else {
					ricon = manager.getCustomImage(defaultricon, HtmlPage.getHtmlPageUID());
				}
			}
			if(ricon != null) {
				Rect_ riconRec = new Rect_(riconrect);
				if(riconHeight_ > 0 && riconWidth_ > 0 && riconround){
					int size = Math.min(riconHeight_, riconWidth_);
					riconRec = Utils.getCenterImageRect(riconrect, size, size);
					riconRec.x_ -= Utils.changeDipToPx(2);
				}
				// The empty default text means nothing is drawn over the icon when tContext is
				// also empty.
				onPaintIcon(g, ricon, riconRec, tContext, "");
			}
		}else {
			if (isrIconLocal) {
				if (riconround) {
					ricon = manager.getCustomRoundImage(rIcon_, HtmlPage.getHtmlPageUID(), riconround, riconrect.width_, riconrect.height_);
				} else {
					ricon = manager.getCustomImage(rIcon_, HtmlPage.getHtmlPageUID());
				}
			}
			if (ricon == null) {
				if (riconround) {
					ricon = manager.getCustomRoundImage(defaultricon, HtmlPage.getHtmlPageUID(), riconround, riconrect.width_, riconrect.height_);
				} else {
					ricon = manager.getCustomImage(defaultricon, HtmlPage.getHtmlPageUID());
				}
			}
			if(ricon != null){
				Rect_ riconRec = new Rect_(riconrect);
				if(riconHeight_ > 0 && riconWidth_ > 0 && riconround){
					int size = Math.min(riconHeight_, riconWidth_);
					riconRec = Utils.getCenterImageRect(riconrect, size, size);
					riconRec.x_ -= Utils.changeDipToPx(2);
				}
				onPaintIcon(g, ricon, riconRec, ricontext_, "");
			}else if(isErrorRIcon){
				Drawable sysdrawable = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_ERROR, HtmlPage.getHtmlPageUID());
				Rect_ riconRec = new Rect_(riconrect);
				if(riconHeight_ > 0 && riconWidth_ > 0 && riconround){
					int size = Math.min(riconHeight_, riconWidth_);
					riconRec = Utils.getCenterImageRect(riconrect, size, size);
					riconRec.x_ -= Utils.changeDipToPx(2);
				}
				onPaintIcon(g, sysdrawable, riconRec, ricontext_, "");
			}else {
				g.drawWaitImage(riconrect);
			}
		}
		
		//在页元素上绘制复选框
		if(checkboxType_ != LINEITEM_CHECKBOXAYOUT_NULL){
			if(!ispersistnormal && (isDisabled_ || isReadOnly_)){
				g.drawFillRoundRect(checkboxrc, ResMng.DEFAULT_BORDER_COLOR, ResMng.FONT_DISABLED_COLOR, cornerSize_, checkboxBorderSize_,false, -1);
				checkboxrc.zoom(-Utils.zoomBorderSize(checkboxBorderSize_));
				if(isCheckboxSelected_ && disSelectedImage_.imageDrawable != null){
					g.drawImageInfo(disSelectedImage_.imageDrawable, g.getCanvas(), checkboxrc, this);
				}else if(disUnSelectedImage_.imageDrawable != null) {
					g.drawImageInfo(disUnSelectedImage_.imageDrawable, g.getCanvas(), checkboxrc, this);
				}
			}else{
				g.drawFillRoundRect(checkboxrc, checkboxBackgroundColor_, checkboxBorderColor_, cornerSize_, checkboxBorderSize_,false, -1);
				checkboxrc.zoom(-Utils.zoomBorderSize(checkboxBorderSize_));
				if(isCheckboxSelected_ && selectedImage_.imageDrawable != null){
					g.drawImageInfo(selectedImage_.imageDrawable, g.getCanvas(), checkboxrc, this);
				}else if(unSelectedImage_.imageDrawable != null) {
					g.drawImageInfo(unSelectedImage_.imageDrawable, g.getCanvas(), checkboxrc, this);
				}
			}
		}		
		// Drawn last so each side's border lies over the background and content. Each side is its
		// own filled strip of the configured width.
		if(tpye_ == LINEITEM_TYPE_TOGGLE){
			if(border_left_size_ > 0){
				Rect_ Line = new Rect_(rect);
				Line.width_ = border_left_size_;
				g.drawRect(Line, borderColor_, 0, 1, Paint.Style.FILL);
			}
			if(border_right_size_ > 0){
				Rect_ Line = new Rect_(rect);
				Line.width_ = border_right_size_;
				Line.x_ = rect.x_+rect.width_ - Line.width_;
				g.drawRect(Line, borderColor_, 0, 1, Paint.Style.FILL);
			}
			if(border_top_size_ > 0){
				Rect_ Line = new Rect_(rect);
				Line.height_ = border_top_size_;
				g.drawRect(Line, borderColor_, 0, 1, Paint.Style.FILL);
			}
			if(border_bottom_size_ > 0){
				Rect_ Line = new Rect_(rect);
				Line.height_ = border_bottom_size_;
				Line.y_ = rect.y_+rect.height_ - border_bottom_size_;
				g.drawRect(Line, borderColor_, 0, 1, Paint.Style.FILL);
			}
		}	
	}
	
	/**
	 * Gets a remote image in one of three ways. If a cached copy exists and caching is allowed,
	 * the field is switched to that local file with no request. Otherwise a directurl: address
	 * goes to DirectConnectManager, and anything else is posted as an image request event. The
	 * mark ("icon" or "rIcon") comes back to setImageBody to choose which field to update.
	 */
	private void processNetImage(String url, boolean isIcon, String mark) {
		if (FileUtils.isFileCached(url,EventObj.IMG_CACHEDIR) && cached) {
			// The cache file name is the md5 of the URL without its type prefix. setImageBody uses
			// the same name, so both find the same file.
			String fileName = Utils.md5(FileUtils.removeUrlType(url));
			if(isIcon){
				icon_ = EventObj.IMG_CACHEDIR + fileName;
				isIconLocal = true;
			}else {
				rIcon_ = EventObj.IMG_CACHEDIR + fileName;
				isrIconLocal = true;
			}
		} else {
			// "directurl:" is ten characters, so substring(10) removes exactly the prefix. For
			// example, "directurl:img/a.png" becomes "img/a.png".
			if(url.startsWith("directurl:")){
				// The view registers with CallBackManager before the request goes out, so the
				// response can be routed back to setImageBody.
				CallBackManager.getInstance().put(this);
				url = url.substring(10);
				DirectConnectManager.Instance_.processDirectUrlReq(url, this, mark, getPage(), 107);
			}else{
				HtmlPage htmlp =  getPage();			
				// A background image request tied to this page and view. isGetImgReq_ and
				// ctrlView_ let the response find this row.
				final ConnentURLEvent request = new ConnentURLEvent(htmlp.appid_, 6);
				request.isPreview_ = false;
				request.isBackGroundReq_ = true;
				request.isNewWindow_ = false;
				request.htmlPage_ = htmlp;
				request.htmlPageUniqueIdentifier_ = request.htmlPage_.uniqueIdentifier_;
				request.ctrlView_ = this;
				request.isGetImgReq_ = true;
				request.srcModule_ = 0;
				request.postParam_.put("url", url);
				request.postParam_.put("appid",request.htmlPage_.appid_);
				// pushidentifier and channelid are sent only when non-empty. The charset is sent
				// only when the page has one.
				if(request.htmlPage_ != null && request.htmlPage_.pushidentifier_.length() > 0){
					request.postParam_.put("pushidentifier", request.htmlPage_.pushidentifier_);
				}
				if(request.htmlPage_ != null && request.htmlPage_.channelid_.length() > 0){
					request.postParam_.put("channelid", request.htmlPage_.channelid_);
				}
				if(htmlp.charset_.length() > 0) 
					request.postParam_.put("charset", htmlp.charset_);
				request.mark = mark;
				CallBackManager.getInstance().put(this);
				// The event is posted through openPageHander instead of being sent inline from
				// paint.
				Utils.openPageHander.post(new Runnable() {	
					@Override
					public void run() {
						EventManager.getInstance().postEvent(1, request, GaeaMain.getContext());		
					}
				});
			}			
		}
	}
	
	/**
	 * Fills the def* fallbacks from the row skin, using the hard-coded colours and sizes when the
	 * skin lacks a value. It then loads the checkbox look from control skin 126, keyed by the
	 * page's appid and attribute 203. When skin is null, the def* fields stay unchanged but the
	 * checkbox skin is still loaded.
	 */
	public void loadSkinStyle(SkinManager.SkinInfo skin) {
		if(skin != null){
			defBackGroundColor_ = skin.cssTable.getBackgroundColor(Color.rgb(255, 255, 255), true);
			defBackGroundCurrentColor_ = skin.cssTable.getBackGroundCurrentColor(Color.rgb(238, 238, 238), true);	
			// TOGGLE rows default to no press colour (0); other rows default to the standard click
			// colour.
			if(tpye_ == LINEITEM_TYPE_TOGGLE){
				defBackGroundClickColor_ = skin.cssTable.getBackgroundClickColor(0, true);
			}else{
				defBackGroundClickColor_ = skin.cssTable.getBackgroundClickColor(UIbase.COLOR_DEFAULT_BACKGROUND_CLICK, true);
			}			
			defLabelColor_ = skin.cssTable.getLabelColor(Color.parseColor("#549FF7"), true);
			defaultlabelSize_ = skin.cssTable.getLabelSize(0);
			defaultBorderColor_ = skin.cssTable.getBorderColor(Color.rgb(255, 255, 255), false);
			defaultborderSize_ = skin.cssTable.getBorderSize(Utils.changeDipToPx(1));
		    defaultIconLayout_ = skin.cssTable.getIconValign(50);
			defaultRIconLayout_ = skin.cssTable.getRiconValign(50);
			defaultrCaptionLayout_ = skin.cssTable.getRightFontValign(0);
			defFontColor_ = skin.cssTable.getColor(ResMng.DEFAULT_FONT_COLOR, false);
			defsndFontColor_ = skin.cssTable.getSndFontColor(ResMng.DEFAULT_SECOND_FONT_COLOR,false);
			defrightFontColor_ = skin.cssTable.getRightFontColor(ResMng.DEFAULT_SECOND_FONT_COLOR, false);				
			defRicontextcolor_ = skin.cssTable.getRiconContextColor(ResMng.FONT_DISABLED_COLOR, false);			
			// isNewApp changes how the skin font sizes are resolved, so the same flag is passed to
			// all three size lookups.
			boolean isNewApp = isNewApp();
			defFontSize_ = skin.cssTable.getFontSize(ResMng.createInstance().getFontSize(20), isNewApp);
			defSndFontsize_ = skin.cssTable.getSndFontSize(ResMng.createInstance().getFontSize(16), isNewApp);
			defRightFontSize_ = skin.cssTable.getRightFontSize(ResMng.createInstance().getFontSize(16), isNewApp);
			defaultfontWeight = skin.cssTable.getFontWeight(0);
			defaultsndfontWeight = skin.cssTable.getSndFontWeight(0);
			
			// The body's container size is the reference passed to the icon width and height
			// lookups.
			Size containSize = new Size();
			Size docSize = new Size();
			getBodySize(containSize,docSize);
			
			defIconWidth_ = skin.cssTable.getIconWidth(0, containSize.width_);
			defIconHeight_ = skin.cssTable.getIconHeight(0, containSize.height_);
			defRIconWidth_ = skin.cssTable.getRiconWidth(0, containSize.width_);
			defRIconHeight_ = skin.cssTable.getRiconHeight(0, containSize.height_);							
			defOpacity_ = skin.cssTable.getBackgroundColorOpacity(1.0f);			
			// Padding is written straight into viewPadding here, so a later skin load replaces it.
			viewPadding.topPadding = skin.cssTable.getPaddingTop(0);
			viewPadding.rightPadding = skin.cssTable.getPaddingRight(0);
			viewPadding.bottomPadding = skin.cssTable.getPaddingBottom(0);
			viewPadding.leftPadding = skin.cssTable.getPaddingLeft(0);			
			defBackGroundImage_ = skin.cssTable.getBackgroundImage("");
			defBackGroundImage_ = getUrlPath(defBackGroundImage_);
			defBackGroundClickImage_ = skin.cssTable.getBackgroundClickImage();
			defBackGroundClickImage_ = getUrlPath(defBackGroundClickImage_);
			
			defBackGroundCurrentImage_ = skin.cssTable.getBackGroundCurrentImage();
			defBackGroundCurrentImage_ = getUrlPath(defBackGroundCurrentImage_);
			defaultBorderRadius_ = skin.cssTable.getBorderRadius(0);
			defBorder_bottom_size_ = skin.cssTable.getBorderBottomSize(0);
			defBorder_top_size_ = skin.cssTable.getBorderTopSize(0);
			defBorder_left_size_ = skin.cssTable.getBorderLeftSize(0);
			defBorder_right_size_ = skin.cssTable.getBorderRightSize(0);
		}
		HtmlPage htmlPage = this.getPage();
		AttributeSet attrSet = getAttributes();
		String classname = attrSet.getAttribute_Str(HtmlIds.ATTR_CLASS, "");
		SkinManager sm = SkinManager.getInstance();
		SkinManager.SkinInfo skinInfo = sm.getControlSkinInfo(126, htmlPage.appid_, classname);
		if(skinInfo != null){
			checkboxBackgroundColor_ = skinInfo.cssTable.getBackgroundColor(Color.rgb(255, 136, 0), true);
			checkboxBorderColor_ = skinInfo.cssTable.getBorderColor(ResMng.DEFAULT_BORDER_COLOR, true);
			checkboxBorderSize_ = skinInfo.cssTable.getBorderSize(Utils.changeDipToPx(1));
			cornerSize_ = skinInfo.cssTable.getBorderRadius(Utils.changeDipToPx(4));
			
			String overlayImages = skinInfo.cssTable.getOverlayImage();
			// Splits the overlay string into the four state specs before they are resolved below.
			this.processOverLayImage(overlayImages);
			
			ImageManager manager = GaeaMain.imagemanager_;
			// For each checkbox state, Utils.checkImage fills the ImageInfo, using the given
			// system image as fallback. The drawable is then taken from system images, from a
			// custom URL, or left unset when isNone.
			Utils.checkImage(normalOverlay,unSelectedImage_,this, ImageManager.ImageMan.SYSTEM_IMAGE_CHECKBOX_NORMAL);
			if(unSelectedImage_.isSystem){
				unSelectedImage_.imageDrawable = manager.getSystemImage(unSelectedImage_.systemID, HtmlPage.getHtmlPageUID());
			}else if(!unSelectedImage_.isNone){
				unSelectedImage_.imageDrawable = manager.getCustomImage(unSelectedImage_.imageURL, HtmlPage.getHtmlPageUID());
			}
			
			Utils.checkImage(selectOverlay, selectedImage_, this, ImageManager.ImageMan.SYSTEM_IMAGE_CHECKBOX_SELECTED);
			if(selectedImage_.isSystem){
				selectedImage_.imageDrawable = manager.getSystemImage(selectedImage_.systemID, HtmlPage.getHtmlPageUID());
			}else if(!selectedImage_.isNone){
				selectedImage_.imageDrawable = manager.getCustomImage(selectedImage_.imageURL, HtmlPage.getHtmlPageUID());
			}
			
			Utils.checkImage(disNormalOverlay, disUnSelectedImage_, this, ImageManager.ImageMan.SYSTEM_IMAGE_CHECKBOX_NORMAL_DIS);
			if(disUnSelectedImage_.isSystem){
				disUnSelectedImage_.imageDrawable = manager.getSystemImage(disUnSelectedImage_.systemID, HtmlPage.getHtmlPageUID());
			}else if(!disUnSelectedImage_.isNone){
				disUnSelectedImage_.imageDrawable = manager.getCustomImage(disUnSelectedImage_.imageURL, HtmlPage.getHtmlPageUID());
			}
			
			Utils.checkImage(disSelectOverlay, disSelectedImage_, this, ImageManager.ImageMan.SYSTEM_IMAGE_CHECKBOX_SELECTED_DIS);
			if(disSelectedImage_.isSystem){
				disSelectedImage_.imageDrawable = manager.getSystemImage(disSelectedImage_.systemID, HtmlPage.getHtmlPageUID());
			}else if(!disSelectedImage_.isNone){
				disSelectedImage_.imageDrawable = manager.getCustomImage(disSelectedImage_.imageURL, HtmlPage.getHtmlPageUID());
			}
		}
	}
	
	/**
	 * Assigns comma-separated specs in the order normal, selected, disabled-normal,
	 * disabled-selected. For example, "a,b,c" sets the first three and leaves disSelectOverlay as
	 * it was. A string with no comma, or with its only comma at index 0, is used whole as the
	 * normal spec. More than four parts assigns nothing.
	 */
	private void processOverLayImage(String overlayImages) {
		if(overlayImages != null && overlayImages.length() > 0){
			if(overlayImages.indexOf(",") > 0){
				String[] tmp = overlayImages.split(",");
				switch (tmp.length) {
				case 1:
					normalOverlay = tmp[0];
					break;
				case 2:
					normalOverlay = tmp[0];
					selectOverlay = tmp[1];
					break;
				case 3:
					normalOverlay = tmp[0];
					selectOverlay = tmp[1];
					disNormalOverlay = tmp[2];
					break;
				case 4:
					normalOverlay = tmp[0];
					selectOverlay = tmp[1];
					disNormalOverlay = tmp[2];
					disSelectOverlay = tmp[3];
					break;
				default:
					break;
				}
			}else {
				normalOverlay = overlayImages;
			}
		}
	}

	/**
	 * Reads the element attributes once the view is attached, because getPadding,
	 * parseBaseAttribute and cssTable_ are used here. It must run before setSize, since initRc
	 * calls length() on rCaption_ and currentrCaption_ without a null check.
	 */
	@Override
	public void setParent(View parent, Context context) {
		super.setParent(parent, context);
	
		getPadding();
		parseBaseAttribute();
		caption_ = set.getAttribute_Str(HtmlIds.ATTR_CAPTION, "").trim();
		sndCaption_ = set.getAttribute_Str(259, "").trim();
		rCaption_ = set.getAttribute_Str(647, "").trim();
		currentrCaption_ = set.getAttribute_Str(765, "").trim();
		
		iconround = cssTable_.getIconRound(false); 
		riconround = cssTable_.getrIconRound(false); 
		href_ = set.getAttribute_Str(HtmlIds.ATTR_HREF, ""); 
		iconHref_ = set.getAttribute_Str(272, "");
		rIconHref_ = set.getAttribute_Str(282, "");		
		iconLayout_ = cssTable_.getIconValign(defaultIconLayout_);
		riconLayout_ = cssTable_.getRiconValign(defaultRIconLayout_);
		rCaptionLayout_ = cssTable_.getRightFontValign(defaultrCaptionLayout_);	
		
		// cached must be read before the icons below, because it decides whether a cached file
		// replaces the icon URL.
		cached = "true".equalsIgnoreCase(set.getAttribute_Str(640, "false"));
		ricontext_ = set.getAttribute_Str(673, "");	  
	    // The icon URL is resolved, checked for being local, and then swapped for the md5-named
	    // cache file when one exists and caching is on.
	    icon_ = set.getAttribute_Str(258, "").trim();
	    icon_ = getUrlPath(icon_); //图片url地址
	    isIconLocal = Utils.isLocalUlr(icon_); 
	    if (FileUtils.isFileCached(icon_,EventObj.IMG_CACHEDIR) && cached) { 
			String fileName = Utils.md5(FileUtils.removeUrlType(icon_));
			icon_ = EventObj.IMG_CACHEDIR + fileName; //图片本地存储文件路径
			isIconLocal = true;
		}
		rIcon_ = set.getAttribute_Str(277, "").trim();
		rIcon_ = getUrlPath(rIcon_);		
		isrIconLocal = Utils.isLocalUlr(rIcon_);
		if (FileUtils.isFileCached(rIcon_,EventObj.IMG_CACHEDIR) && cached) {
			String fileName = Utils.md5(FileUtils.removeUrlType(rIcon_));
			rIcon_ = EventObj.IMG_CACHEDIR + fileName;
			isrIconLocal = true;
		}		
		this.defaulticon = set.getAttribute_Str(632, "").trim();
		defaulticon = this.getUrlPath(defaulticon);

		this.defaultricon = set.getAttribute_Str(763, "").trim();
		defaultricon = this.getUrlPath(defaultricon);
	
	    // Click images are read only when the matching normal icon is set; otherwise they keep the
	    // empty value from the constructor.
	    if(icon_ != null && icon_.length() > 0) {
	    	clickIcon_ = set.getAttribute_Str(279, "").trim();
	    	clickIcon_ = getUrlPath(clickIcon_);
	    }
	    
		if(rIcon_ != null && rIcon_.length() > 0) {
			clickRIcon_ = set.getAttribute_Str(278, "").trim();
	    	clickRIcon_ = getUrlPath(clickRIcon_);
	    }	    
		
		target_ = Utils.getTargetTypebyString(set.getAttribute_Str(HtmlIds.ATTR_TARGET, ""));
		iconTarget_ = Utils.getTargetTypebyString(set.getAttribute_Str(273, ""));
		riconTarget_ = Utils.getTargetTypebyString(set.getAttribute_Str(283, ""));
	    
	    // A checkbox appears only when attribute 263 is "true"; attribute 661 set to "right" moves
	    // it to the right side.
	    String checkBox = set.getAttribute_Str(263, "false");
		if(checkBox.equalsIgnoreCase("true")){
			checkboxType_ = LINEITEM_CHECKBOXAYOUT_LEFT;
			String checkBoxAlign = set.getAttribute_Str(661, "");
			if(checkBoxAlign.equalsIgnoreCase("right")){
				checkboxType_ = LINEITEM_CHECKBOXAYOUT_RIGHT;
			}
			isCheckboxSelected_ = transforBool(set, 221, false, false);
		}			
		// These are resolved here rather than in paint because setSize and initRc need them for
		// layout.
		labelSize_ = cssTable_.getLabelSize(defaultlabelSize_);
		borderSize_ = cssTable_.getBorderSize(defaultborderSize_);
		
		// Only "multiple", ignoring case, gives wrapped second captions; every other value gives
		// one line.
		String showtype = set.getAttribute_Str(276, "");
		if(showtype.equalsIgnoreCase("multiple")){
			sndCaptionShowType = 7;
		}else{
			sndCaptionShowType = 8;
		}
		
		checkBindKey();
	}



	/**
	 * Measures the row by laying it out in a trial rectangle of the given width and 48dp height.
	 * The height is the larger of the content plus padding and 48dp plus the border. The width is
	 * always the screen width, whatever width was passed. Clearing isInitial_ makes the next paint
	 * lay out again at the real size.
	 */
	@Override
	public void setSize(int width, int height,  int maxWidth, int maxHeight, Context context) {

		if(checkboxType_ == LINEITEM_CHECKBOXAYOUT_NULL){
			checkboxRc_.width_ = 0;
			checkboxRc_.height_ = 0;
		}else{
			// A visible checkbox is a 32dp square; setCheckBoxShow uses the same size.
			checkboxRc_.width_ = Utils.changeDipToPx(32);
			checkboxRc_.height_ = checkboxRc_.width_;
		}
		
		// Both icon height lookups use the width as their reference value, the same as the width
		// lookups.
		iconWidth_ = cssTable_.getIconWidth(defIconWidth_,width);
		iconHeight_ = cssTable_.getIconHeight(defIconHeight_, width);
		riconWidth_ = cssTable_.getRiconWidth(defRIconWidth_,width);
		riconHeight_ = cssTable_.getRiconHeight(defRIconHeight_, width);		
	
		if(tpye_ == LINEITEM_TYPE_TWOITEM || tpye_ ==LINEITEM_TYPE_INPUTFILEVIEW ||
				tpye_ ==LINEITEM_TYPE_SLIPLISTTWOLINE){
			captionHdis_ = Utils.changeDipToPx(4);
		}else {
			captionHdis_ = 0;
		}
		fontWeight = cssTable_.getFontWeight(defaultfontWeight);
		sndfontWeight = cssTable_.getSndFontWeight(defaultsndfontWeight);
		boolean isNewApp = isNewApp();
		captionFont_ = ResMng.gInstance_.getFont(cssTable_.getFontStyle()|fontWeight, cssTable_.getFontSize(defFontSize_, isNewApp));
		sndCaptionFont_ = ResMng.gInstance_.getFont(cssTable_.getFontStyle()|sndfontWeight, cssTable_.getSndFontSize(defSndFontsize_, isNewApp));
		rCaptionFont_ = ResMng.gInstance_.getFont(cssTable_.getFontStyle()|Font.STYLE_PLAIN, cssTable_.getRightFontSize(defRightFontSize_,isNewApp));
		
		int fontSize = ResMng.gInstance_.getFontSize(16);
		riconFont_ = ResMng.gInstance_.getFont(cssTable_.getFontStyle()|Font.STYLE_PLAIN, cssTable_.getRiconFontSize(fontSize, isNewApp));
	
		isInitial_ = false; 
		
		// Trial layout at 48dp height. The real layout runs again in paint with the final
		// rectangle.
		initRc(GaeaMain.getGraphic(), new Rect_(0, 0, width, Utils.changeDipToPx(48)));
		// Example: caption 20 + second caption 16 + gap 4 + spacing 0 gives 40. With 30px icons
		// and 8px top and bottom padding, the height is max(40 + 16, 48dp + border).
		int contentHeight = this.captionRc_.height_ + this.sndCaptionRc_.height_ + captionHdis_ + textSpacing_;		
		int iconHeight = Math.max(iconRc_.height_, riconRc_.height_);
		
		viewHeight_ = Math.max(Math.max(iconHeight, contentHeight)+viewPadding.topPadding + viewPadding.bottomPadding, Utils.changeDipToPx(48) + borderSize_);
		viewWidth_ = Utils.getScreenWidth();
	}
	
	/**
	 * Sets the left icon size from the CSS sizes, or from the image size when neither is set.
	 * Round icons are forced square. Width is capped at half the row where the code checks it; a
	 * width-only value was already capped in initRc. Example (round, no CSS, 90x60 image, row
	 * width 100): min is 60, over half of 100, so 50x50.
	 */
	private void initIconSize(Rect_ rect,int icon_width,int icon_height){
		if (iconround)
		{
			if (iconWidth_ > 0 && iconHeight_ <= 0)
			{
				iconRc_.width_ = iconWidth_;
				iconRc_.height_ = iconWidth_;
			}else if (iconHeight_ > 0 && iconWidth_ <= 0)
			{
				iconRc_.height_ = iconHeight_;
				iconRc_.width_ = iconHeight_;
				if (iconRc_.width_ > rect.width_/2)
				{
					iconRc_.width_ = rect.width_/2;
					iconRc_.height_ = iconRc_.width_;
				}
			}else if (iconHeight_ > 0 && iconWidth_ > 0)
			{
				iconRc_.width_ = iconWidth_;
				iconRc_.height_ = iconHeight_;
			}else {
				int min = Math.min(icon_width, icon_height);
				iconRc_.width_ = min;
				iconRc_.height_ = min;
				if (iconRc_.width_ > rect.width_/2)
				{
					iconRc_.width_ = rect.width_/2;
					iconRc_.height_ = iconRc_.width_;
				}
			}
			
		}else {
			if (iconWidth_ > 0 && iconHeight_ <= 0)
			{
				iconRc_.width_ = iconWidth_;
				iconRc_.height_ = Utils.getProportionalHegiht(icon_width, icon_height, iconRc_.width_);
			}else if (iconHeight_ > 0 && iconWidth_ <= 0)
			{
				iconRc_.height_ = iconHeight_;
				iconRc_.width_ = Utils.getProportionalWidth(icon_width, icon_height, iconRc_.height_);
				if (iconRc_.width_ > rect.width_/2)
				{
					iconRc_.width_ = rect.width_/2;
					iconRc_.height_ = Utils.getProportionalHegiht(icon_width, icon_height, iconRc_.width_);
				}
			}else if (iconHeight_ > 0 && iconWidth_ > 0)
			{
				iconRc_.width_ = iconWidth_;
				iconRc_.height_ = iconHeight_;
			}else {
				iconRc_.width_ = icon_width;
				iconRc_.height_ = icon_height;
				if (iconRc_.width_ > rect.width_/2)
				{
					iconRc_.width_ = rect.width_/2;
					iconRc_.height_ = Utils.getProportionalHegiht(icon_width, icon_height, iconRc_.width_);
				}
			}
		}
	}
	
	/**
	 * Same sizing rules as initIconSize, applied to the right icon with riconWidth_ and
	 * riconHeight_.
	 */
	private void initRicoSize(Rect_ rect,int r_iconwidth, int r_iconheight){
		if (riconround)
		{
			if (riconWidth_ > 0 && riconHeight_ <= 0)
			{
				riconRc_.width_ = riconWidth_;
				riconRc_.height_ = riconWidth_;
			}else if (riconHeight_ > 0 && riconWidth_ <= 0)
			{
				riconRc_.height_ = riconHeight_;
				riconRc_.width_ = riconHeight_;
				if (riconRc_.width_ > rect.width_/2)
				{
					riconRc_.width_ = rect.width_/2;
					riconRc_.height_ = riconRc_.width_;
				}
			}else if (riconHeight_ > 0 && riconWidth_ > 0)
			{
				riconRc_.width_ = riconWidth_;
				riconRc_.height_ = riconHeight_;
			}else {
				int min = Math.min(r_iconwidth, r_iconheight);
				riconRc_.width_ = min;
				riconRc_.height_ = min;
				if (riconRc_.width_ > rect.width_/2)
				{
					riconRc_.width_ = rect.width_/2;
					riconRc_.height_ = riconRc_.width_;
				}
			}
			
		}else {
			if (riconWidth_ > 0 && riconHeight_ <= 0)
			{
				riconRc_.width_ = riconWidth_;
				riconRc_.height_ = Utils.getProportionalHegiht(r_iconwidth, r_iconheight, riconRc_.width_);
			}else if (riconHeight_ > 0 && riconWidth_ <= 0)
			{
				riconRc_.height_ = riconHeight_;
				riconRc_.width_ = Utils.getProportionalWidth(r_iconwidth, r_iconheight, riconRc_.height_);
				if (riconRc_.width_ > rect.width_/2)
				{
					riconRc_.width_ = rect.width_/2;
					riconRc_.height_ = Utils.getProportionalHegiht(r_iconwidth, r_iconheight, riconRc_.width_);
				}
			}else if (riconHeight_ > 0 && riconWidth_ > 0)
			{
				riconRc_.width_ = riconWidth_;
				riconRc_.height_ = riconHeight_;
			}else {
				riconRc_.width_ = r_iconwidth;
				riconRc_.height_ = r_iconheight;
				if (riconRc_.width_ > rect.width_/2)
				{
					riconRc_.width_ = rect.width_/2;
					riconRc_.height_ = Utils.getProportionalHegiht(r_iconwidth, r_iconheight, riconRc_.width_);
				}
			}
		}
	}
	
	/**
	 * Lays out all parts within rect. tempRc starts as the full width minus padding and strip, and
	 * each placed part (checkbox, icon, right icon, right text) takes its width plus a gap. What
	 * remains is the caption column. Captions are then placed vertically, then the right text, and
	 * textSpacing_ is computed for setSize.
	 */
	private void initRc(Graphic g,Rect_ rect) {
		
		
		// This cap writes into the fields, so later layouts keep it. A row 300 wide caps both
		// widths at 150.
		if (iconWidth_ > rect.width_/2)
			iconWidth_ = rect.width_/2;
		
		if (riconWidth_ > rect.width_/2)
			riconWidth_ = rect.width_/2;
		
		Rect_ tempRc = new Rect_(rect);
		tempRc.width_= tempRc.width_-viewPadding.leftPadding - viewPadding.rightPadding - labelSize_;
		//减去复选框所占的宽度
		if(checkboxType_ != LINEITEM_CHECKBOXAYOUT_NULL){
			tempRc.width_= tempRc.width_-(checkboxRc_.width_+captionVdis_);
			if(checkboxType_ == LINEITEM_CHECKBOXAYOUT_LEFT){
				checkboxRc_.x_ = viewPadding.leftPadding + labelSize_;
			}else if(checkboxType_ == LINEITEM_CHECKBOXAYOUT_RIGHT){
				checkboxRc_.x_ = rect.width_ - checkboxRc_.width_ - viewPadding.rightPadding;
			}
			// The checkbox is centred inside the padded height and never placed above the top
			// padding.
			checkboxRc_.y_ = Math.max((rect.height_ - checkboxRc_.height_ -viewPadding.bottomPadding-
					viewPadding.topPadding)/2, 0)+viewPadding.topPadding;
		}
		
		ImageManager manager = ImageManager.getInstance();		
		Drawable sicon = null;
		if(isIconLocal)
			sicon = manager.getCustomImage(icon_, HtmlPage.getHtmlPageUID());
		if(sicon == null){
			sicon = manager.getCustomImage(defaulticon, HtmlPage.getHtmlPageUID());
		}	
		
		// The left icon slot exists only when icon_ is non-empty. If its image is not loaded yet,
		// a 30dp square is reserved so the layout does not jump much when it arrives.
		if(icon_ != null && icon_.length() > 0) {
			
			int default_w = Utils.changeDipToPx(30);
			int default_h = Utils.changeDipToPx(30);
			if(sicon != null){					
				default_w = sicon.getIntrinsicWidth();
				default_h = sicon.getIntrinsicHeight();							
			}					
			initIconSize(rect,default_w,default_h);				
			
			if(checkboxType_ == LINEITEM_CHECKBOXAYOUT_LEFT){
				iconRc_.x_ = checkboxRc_.x_ + checkboxRc_.width_ + captionVdis_;
			}else{
				iconRc_.x_ = viewPadding.leftPadding + labelSize_;
			}
			if(iconLayout_ == 0)
				iconRc_.y_ = viewPadding.topPadding;			
			else if(iconLayout_ == 50)
				iconRc_.y_ = Math.max((rect.height_ - iconRc_.height_ -viewPadding.bottomPadding-
					viewPadding.topPadding)/2, 0)+viewPadding.topPadding;
			else
			{				
				// Bottom placement sits above the bottom padding and the border, but never above
				// the top padding.
				iconRc_.y_ = rect.height_ -iconRc_.height_ - viewPadding.bottomPadding - borderSize_;
				if(iconRc_.y_ < viewPadding.topPadding)
					iconRc_.y_ = viewPadding.topPadding;
			}		
			
			tempRc.width_ = tempRc.width_ - iconRc_.width_;
			tempRc.width_= tempRc.width_-captionVdis_;
		}		
		
		Drawable rsicon = null;
		if(isrIconLocal)
			rsicon = manager.getCustomImage(rIcon_, HtmlPage.getHtmlPageUID());
		if(rsicon == null){
			rsicon = manager.getCustomImage(defaultricon, HtmlPage.getHtmlPageUID());
		}			
		
		// The right icon slot is reserved when an image loaded (rIcon_ or defaultricon) or when a
		// remote rIcon_ is pending.
		if(rsicon != null || !isrIconLocal) {			
						
			int r_iconwidth = Utils.changeDipToPx(30);
			int r_iconheight = Utils.changeDipToPx(30);
			
			if(rsicon != null){
				r_iconwidth = rsicon.getIntrinsicWidth();
				r_iconheight = rsicon.getIntrinsicHeight();
			}				
			
			initRicoSize(rect, r_iconwidth, r_iconheight);						
			
			if(checkboxType_ == LINEITEM_CHECKBOXAYOUT_RIGHT){
				// With a right checkbox, the right icon sits just left of it with the 8dp gap.
				riconRc_.x_ = checkboxRc_.x_ - captionVdis_ - riconRc_.width_;
			}else{
			  riconRc_.x_ = rect.width_ - riconRc_.width_ - viewPadding.rightPadding;
			}
			if(riconLayout_ == 0)
				riconRc_.y_ = viewPadding.topPadding;			
			else if(riconLayout_ == 50)
				riconRc_.y_ = Math.max((rect.height_ - riconRc_.height_ -viewPadding.bottomPadding-
					viewPadding.topPadding)/2, 0)+viewPadding.topPadding;
			else
			{
				riconRc_.y_ = rect.height_ - riconRc_.height_ - viewPadding.bottomPadding - borderSize_;
				if(riconRc_.y_ < viewPadding.topPadding)
					riconRc_.y_ = viewPadding.topPadding;				
			}
			
		    tempRc.width_ = tempRc.width_ - riconRc_.width_;
		    tempRc.width_= tempRc.width_-captionVdis_;
		}
		
		// The caption column starts after the icon, after a left checkbox, or after padding and
		// strip, in that order of preference.
		if(icon_ != null && icon_.length() > 0){
			tempRc.x_ = iconRc_.x_ + iconRc_.width_ + captionVdis_;
		}else{
			if(checkboxType_ == LINEITEM_CHECKBOXAYOUT_LEFT){
				tempRc.x_ = checkboxRc_.x_ + checkboxRc_.width_ + captionVdis_;
			}else{
				tempRc.x_ = viewPadding.leftPadding + labelSize_;
			}
		}
		
		// Example: column x 50 and width 200, widest right text 60. The right text then sits at x
		// 190, and the column shrinks to 200 - 8dp - 60.
		if(rCaption_.length() > 0 ||currentrCaption_.length() > 0){
			int strwidth = g.measureTextWidth(rCaptionFont_, rCaption_);
			if(currentrCaption_.length() > 0){
				int cstrwidth = g.measureTextWidth(rCaptionFont_, currentrCaption_);
				if(cstrwidth > strwidth) strwidth = cstrwidth;
			}		
		  if(strwidth >= tempRc.width_)
			  strwidth = tempRc.width_;		  
		  rCaptionRc_.x_ = tempRc.x_ + tempRc.width_ - strwidth;
		  tempRc.width_ -= Utils.changeDipToPx(8)+strwidth;
		  rCaptionRc_.width_ = strwidth;
		  rCaptionRc_.height_ = Utils.getFontHeight(rCaptionFont_);
		}
		
		tempRc.height_= tempRc.height_-viewPadding.topPadding - viewPadding.bottomPadding; 
		
		tempRc.y_ = tempRc.y_ + viewPadding.topPadding;
		captionRc_.copy(tempRc);
			
		// The caption height is measured with wrapping to the column width. When there is no
		// caption, the rect is zero-sized so it takes no space.
		if (caption_ != null && caption_.length() > 0) {			
			captionRc_.height_ = g.measureTextHeight(captionFont_, caption_, tempRc.width_, 0, null);
		}else if (tpye_ == LINEITEM_TYPE_TOGGLE && currentCaption_ != null && currentCaption_.length() > 0) {			
			captionRc_.height_ = g.measureTextHeight(captionFont_, currentCaption_, tempRc.width_, 0, null);
		}else {
			captionRc_.height_ = 0;
			captionRc_.width_ = 0;
		}
		
		sndCaptionRc_.copy(tempRc);			
		
		if (sndCaptionShowType == 8) {
			sndCaptionRc_.height_ = Utils.getFontHeight(sndCaptionFont_);
		}else {			
			sndCaptionRc_.height_ = g.measureTextHeight(sndCaptionFont_, sndCaption_, tempRc.width_, 0, null);
		}
		    
		 // Caption and second caption are centred as one block. Example: column height 32, block
		 // 20 + 16 + 4 = 40, offset max(-4, 0) = 0, so the block starts at the top padding.
		 int maxheight = captionRc_.height_ + sndCaptionRc_.height_+ captionHdis_;	
		
		 captionRc_.y_ = tempRc.y_ + Math.max((tempRc.height_- maxheight)/2, 0);
		 sndCaptionRc_.y_ = captionRc_.y_ + captionRc_.height_+ captionHdis_;	
		 
        // One-line types discard the second caption and centre the caption alone in the padded
        // height. rect.y_ is 0 in both calling paths.
        if(tpye_ == LINEITEM_TYPE_ONEITEM || tpye_ == LINEITEM_TYPE_PREVIEWTYPE || tpye_ == LINEITEM_TYPE_TOGGLE ||
        		tpye_ == LINEITEM_TYPE_SLIPLISTONELINE){
        	sndCaptionRc_ = new Rect_(0, 0, 0, 0);
        	captionRc_.y_ = rect.y_+viewPadding.topPadding;
        	if (caption_ != null && caption_.length() > 0) {			
                 captionRc_.y_ += Math.max((rect.height_ - viewPadding.topPadding - viewPadding.bottomPadding-
                		 captionRc_.height_)/2, 0);
    		}else if (tpye_ == LINEITEM_TYPE_TOGGLE && currentCaption_ != null && currentCaption_.length() > 0) {			
    			 captionRc_.y_ += Math.max((rect.height_ - viewPadding.topPadding - viewPadding.bottomPadding-
                		 captionRc_.height_)/2, 0);
    		}
        }		
        
        // Right text placement. With no second caption, it lines up with the caption's first line,
        // or is centred when layout 50 is used and the caption wraps. With a second caption,
        // layout 0 uses the caption line, 50 centres it, and other values use the second caption's
        // last line or its single line.
        if(rCaption_ != null && rCaption_.length() > 0 ||currentrCaption_.length() > 0){
        	if(sndCaptionRc_.height_ <= 0){
        		boolean isMore = false;
        		if(captionRc_.height_ > Utils.getFontHeight(captionFont_))
        			isMore = true;
        		if (caption_ != null && caption_.length() > 0) {
        			if(rCaptionLayout_ == 0){
            			rCaptionRc_.y_ = captionRc_.y_+ Utils.getFontHeight(captionFont_)/2 - Utils.getFontHeight(rCaptionFont_)/2;
            		}else if(rCaptionLayout_ == 50){
            			if(isMore)
            				rCaptionRc_.y_ = viewPadding.topPadding + Math.max((rect.height_ - viewPadding.topPadding - viewPadding.bottomPadding-
              				    rCaptionRc_.height_)/2, 0);
            			else
            			   rCaptionRc_.y_ = captionRc_.y_+ Utils.getFontHeight(captionFont_)/2 - Utils.getFontHeight(rCaptionFont_)/2;		
            		}else{
            			if(isMore)
            			   rCaptionRc_.y_ = captionRc_.y_+ captionRc_.height_ - Utils.getFontHeight(captionFont_)/2 - Utils.getFontHeight(rCaptionFont_)/2;
            			else {
            				rCaptionRc_.y_ = captionRc_.y_+ Utils.getFontHeight(captionFont_)/2 - Utils.getFontHeight(rCaptionFont_)/2;
						}
            		}
				}else {
					rCaptionRc_.y_ = viewPadding.topPadding + Math.max((rect.height_ - viewPadding.topPadding - viewPadding.bottomPadding-
			    				    rCaptionRc_.height_)/2, 0);
				}
        	}else {
        		if(rCaptionLayout_ == 0){
        			rCaptionRc_.y_ = captionRc_.y_+ Utils.getFontHeight(captionFont_)/2 - Utils.getFontHeight(rCaptionFont_)/2;
        		}else if(rCaptionLayout_ == 50){
        			rCaptionRc_.y_ = viewPadding.topPadding + Math.max((rect.height_ - viewPadding.topPadding - viewPadding.bottomPadding-
            				    rCaptionRc_.height_)/2, 0);
        		}else{
        			if(sndCaptionShowType == 7)
        			   rCaptionRc_.y_ = sndCaptionRc_.y_+ sndCaptionRc_.height_ - Utils.getFontHeight(sndCaptionFont_)/2 - Utils.getFontHeight(rCaptionFont_)/2;
        			else {
        				rCaptionRc_.y_ = sndCaptionRc_.y_+ Utils.getFontHeight(sndCaptionFont_)/2 - Utils.getFontHeight(rCaptionFont_)/2;
					}
        		}
        	}
		}
        
        // When the right text font is taller than the line it matches (the second caption for
        // layout 100, the caption for layout 0), half the difference is added as spacing. Example:
        // 24 vs 16 gives 4.
        textSpacing_ = 0;
        if((rCaption_ != null && rCaption_.length() > 0 ||currentrCaption_.length() > 0)){
        	if(rCaptionLayout_ == 100 && Utils.getFontHeight(sndCaptionFont_) < Utils.getFontHeight(rCaptionFont_)){
        		textSpacing_ = (Utils.getFontHeight(rCaptionFont_)-Utils.getFontHeight(sndCaptionFont_))/2;
        	}else if(rCaptionLayout_ == 0 && Utils.getFontHeight(captionFont_) < Utils.getFontHeight(rCaptionFont_)){
        		textSpacing_ = (Utils.getFontHeight(rCaptionFont_)-Utils.getFontHeight(captionFont_))/2;	
        	}
        }
	}
	
	
	/**
	 * Hit order is left icon, right icon, checkbox, then the row body. Icons react only when they
	 * have a link and a loadable click image. The checkbox flips at once on pen down. Only a body
	 * press sets penDown_, which changes how handlePenUpEvent behaves. Disabled or read-only rows
	 * consume the event without reacting.
	 */
	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		if(isReadOnly_ || isDisabled_){
			return true;
		}
		int x = event.x_;
		int y = event.y_;
		event.viewClick.downClickView = this;
	
		if(iconRc_.contains(x, y) && iconHref_ != null && iconHref_.length()>0){
			ImageManager mgr = ImageManager.getInstance();
			Drawable imgDrawable = mgr.getCustomImage(clickIcon_, HtmlPage.getHtmlPageUID());
			if (imgDrawable != null) {
				isClickIcon_ = true;
				invalidate();
			}
		}else if(riconRc_.contains(x, y) && rIconHref_ != null && rIconHref_.length()>0){
			ImageManager mgr = ImageManager.getInstance();	
			Drawable imgDrawable = mgr.getCustomImage(clickRIcon_, HtmlPage.getHtmlPageUID());			
			if (imgDrawable != null) {
				isClickRIcon_ = true;
				invalidate();
			}
		}else if(checkboxRc_.contains(x, y)) {
			if(checkboxType_ != LINEITEM_CHECKBOXAYOUT_NULL){ 
				isCheckboxSelected_ = isCheckboxSelected_ ? false:true;
			}
		}else {			
			penDown_ = true;	
		}
		handlePendown();
		return true;
	}

	/**
	 * Clears the pressed look and then acts on clickRec. Icon hits run their own link and return
	 * false. Because those branches return, the statements after the else run only for the other
	 * cases: movement returns true, and a body click runs execAction.
	 */
	@Override
	public boolean performViewClick() {
		penDown_ = false;
		invalidate();	
		
		if (clickRec == ClickRec.ICONRC) {
			isClickIcon_ = false;
			execIconAction();
			return false;
		}else if (clickRec == ClickRec.RICONRC) {
			isClickRIcon_ = false;
			execRIconAction();
			return false;
		}else 
			isClickIcon_ = false;
			isClickRIcon_ = false;
			handlePenup();			
			
			if (clickRec == ClickRec.PENMOVE) {				
				return true;
			}else if (clickRec == ClickRec.ONCLICK) {
				execAction();
			}
			
		return false;
	}

	/**
	 * Without a body press, records which icon or checkbox region was released (NOCLICK for none)
	 * and sets absRect to that icon's screen rectangle. With a body press, movement or leaving the
	 * control marks PENMOVE. Otherwise it is ONCLICK, with absRect covering the whole row.
	 */
	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		
		int x = event.x_;
		int y = event.y_;
		event.viewClick.upClickView = this;
		if (!penDown_) {
			if (iconRc_.contains(x, y) && iconHref_ != null && iconHref_.length()>0) {
				absRect.x_ = event.abs_x + iconRc_.x_;
				absRect.y_ = event.abs_y + iconRc_.y_;
				absRect.width_ = iconRc_.width_;
				absRect.height_ = iconRc_.height_;
				clickRec = ClickRec.ICONRC;
			} else if (riconRc_.contains(x, y) && rIconHref_ != null && rIconHref_.length()>0) {
				absRect.x_ = event.abs_x + riconRc_.x_;
				absRect.y_ = event.abs_y + riconRc_.y_;
				absRect.width_ = riconRc_.width_;
				absRect.height_ = riconRc_.height_;
				clickRec = ClickRec.RICONRC;
			}else if(checkboxRc_.contains(x, y)) {
				clickRec = ClickRec.CHECKBOXRC;
			}else {
				clickRec = ClickRec.NOCLICK;
			}
			
			invalidate();
			return false;
		}
		
		if (bodyPenMove() || isOutOfControl(event.x_, event.y_)) {
			clickRec = ClickRec.PENMOVE;
			return true;
		}
		
		clickRec = ClickRec.ONCLICK;
		absRect.x_ = event.abs_x;
		absRect.y_ = event.abs_y;
		absRect.width_ = viewRc.width_;
		absRect.height_ = viewRc.height_;
		invalidate();
		
		return true;
	}
	
	/**
	 * A bound key always acts like a body click.
	 */
	@Override
	public boolean handleBindKeyEvent(int keymode,Context context){
		execAction();
		return true;
	}

	/**
	 * A long press cancels the pressed look before running the long-click action.
	 */
	@Override
	public boolean handleHoldDownEvent(EventObj.HoldDownEvent event){
		penDown_ = false;
		invalidate();
		return execLongClick();
	}
	
	/**
	 * ICONRC and RICONRC route to the icon links, PENMOVE suppresses the click, and ONCLICK runs
	 * the row link. CHECKBOXRC and NOCLICK run no action in performViewClick.
	 */
	public enum ClickRec {
		ICONRC, RICONRC,CHECKBOXRC,PENMOVE, ONCLICK, NOCLICK
	}
	
	/**
	 * Opens the icon link, unless popContextmenu handles the href first. Disabled or read-only
	 * rows do nothing but still report true.
	 */
	public boolean execIconAction() {
		if(isDisabled_ || isReadOnly_){
			return true;
		}
		String href = getUrlPath(iconHref_);
		
		if(href != null && href.length() > 0){
			if(popContextmenu(href)){
				return true;
			}	
			AttributeLink link = getOnClickLink(href, "", "", iconTarget_);
			link.directcharset_= charset_;
			getPage().handleLinkOpen(link, this,false, GaeaMain.getContext());
		}
		return true;
	} 
	
	public boolean execRIconAction() {
		if(isDisabled_ || isReadOnly_){
			return true;
		}
		String href = getUrlPath(rIconHref_);
		
		if(href != null && href.length() > 0){
			if(popContextmenu(href)){
				return true;
			}	
			AttributeLink link = getOnClickLink(href, "", "", riconTarget_);
			link.directcharset_= charset_;
			getPage().handleLinkOpen(link, this,false, GaeaMain.getContext());
		}
		return true;
	}
	
	/**
	 * Uses target, title and window read from attributes 234, 357 and 287 at click time, so
	 * changes to those attributes take effect without a new layout.
	 */
	public boolean execAction() {
		if(isDisabled_ || isReadOnly_){
			return true;
		}
		String href = getUrlPath(href_);
		
		if(href != null && href.length() > 0){
			if(popContextmenu(href)){
				return true;
			}
			String target = set.getAttribute_Str(HtmlIds.ATTR_TARGET, "");
			String title = set.getAttribute_Str(357, "");
			String window = set.getAttribute_Str(287, "");
			AttributeLink link = getOnClickLink(href, title, window,
					Utils.getTargetTypebyString(target));
			link.directcharset_= charset_;
			getPage().handleLinkOpen(link, this,false, GaeaMain.getContext());
		}
		return true;
	}
	
	/**
	 * Orientation 0 returns the width and 1 the height from setSize; any other value returns 0.
	 */
	@Override
	public int getPreferredSpan(int orient, Context context) {
		int span = 0;		
		switch (orient) {
		case 0:
			span = viewWidth_;
			break;
		case 1:
			span = viewHeight_;
			break;
		}
		return span;
	}
	
	/**
	 * Adds a name/value pair (attributes 200 and 201) only when a name exists, the checkbox is
	 * shown and selected, and attribute 222 is false. It always returns true.
	 */
	@Override
	public boolean getParagraphPostParams(LinkeHashMap postParams){
		AttributeSet attrset = getAttributes();
		if(attrset.getAttribute_Bool(HtmlIds.ATTR_DISABLED, false))
			return true;
		String name = attrset.getAttribute_Str(HtmlIds.ATTR_NAME, "");
		String value = attrset.getAttribute_Str(HtmlIds.ATTR_VALUE, "");
		if(name.length() > 0 && checkboxType_ != LINEITEM_CHECKBOXAYOUT_NULL && isCheckboxSelected_)
			postParams.put(name, value);
		
		return true;
	}
	
	/**
	 * Stores the raw src in the attribute and the resolved path in icon_, then starts a new layout
	 * because the icon size may change.
	 */
	public void changeIcon(String src){
		if(src != null){
			getAttributes().setAttribute(258, src);
			icon_ = getUrlPath(src); 
			isIconLocal = Utils.isLocalUlr(icon_); 
			refresh();
		}
	}
	
	/**
	 * No layout refresh here, because the click image is only read on the next pen down.
	 */
	public void changeClickIcon(String iconsrc){
		if(iconsrc != null){
			getAttributes().setAttribute(279, iconsrc);
			clickIcon_ = getUrlPath(iconsrc);
		}		
	}
	
	public void setOnLongclick(String onclick){
		if(onclick != null && onclick.length() > 0){
			getAttributes().setAttribute(607, onclick);
			this.setLongClick(onclick);
		}		
	}
	
	/**
	 * Null or empty values are ignored, so the link cannot be cleared this way.
	 */
	public void setHref(String href){
		if(href != null && href.length() > 0){
			getAttributes().setAttribute(HtmlIds.ATTR_HREF, href);
			href_ = href;
		}		
	}
	
	public void changeRicon(String src){
		if(src != null){
			getAttributes().setAttribute(277, src);
			rIcon_ = getUrlPath(src); 
			isrIconLocal = Utils.isLocalUlr(rIcon_); 
			refresh();
		}
		
	}
	
	public void changeClickRicon(String iconsrc){
		if(iconsrc != null){
			getAttributes().setAttribute(278, iconsrc);
			clickRIcon_ = getUrlPath(iconsrc);
			refresh();
		}
	}
		
	public void setCaption(String caption){
		caption_ = caption;
		
		refresh();
	}
	
	/**
	 * Unlike setCaption, this does not refresh, so the new text shows with the old layout until
	 * something else refreshes.
	 */
	public void setSndCaption(String caption){
		sndCaption_ = caption;
	}
	
	/**
	 * Changes the checkbox and forces a new layout. Hiding it sets only the type, which makes
	 * setSize zero the checkbox size.
	 */
	public void setCheckBoxShow(boolean show){
		getAttributes().setAttribute(263, ""+show);
		if(show){
			checkboxRc_.width_ = Utils.changeDipToPx(32);
			checkboxRc_.height_ = checkboxRc_.width_;
			checkboxType_ = LINEITEM_CHECKBOXAYOUT_LEFT;
			String checkBoxAlign = set.getAttribute_Str(661, "");
			if(checkBoxAlign.equalsIgnoreCase("right")){
				checkboxType_ = LINEITEM_CHECKBOXAYOUT_RIGHT;
			}
		}else {
			checkboxType_ = LINEITEM_CHECKBOXAYOUT_NULL;
		}
		isInitial_ = false;
		refresh();
	}
	
	public void setValue(String value){
		getAttributes().setAttribute(HtmlIds.ATTR_VALUE, value);
		this.value_ = value;
	}
	
	public String getRiconText(){
		return ricontext_;
	}
	
	public void setRiconText(String ricont){
		ricontext_ = ricont;
		
		refresh();
	}

	/**
	 * Reloads the field from attribute 721 on every call, so this replaces any value set directly
	 * on the field.
	 */
	public String getCurrentCaption(){
		currentCaption_ = this.getAttributes().getAttribute_Str(721, "");
		return currentCaption_;
	}
	
	public void setCurrentCaption(String currentCaption){
		this.currentCaption_ = currentCaption;
		this.getAttributes().setAttribute(721, currentCaption_);
	}
	
	public String getCurrentIcon(){
		return this.getAttributes().getAttribute_Str(665, "");
	}
	
	/**
	 * The attribute always takes the raw value. The field changes only when the resolved path is
	 * non-empty, so an empty icon leaves the previous currenticon_ in place.
	 */
	public void setCurrentIcon(String icon){
		String url = getUrlPath(icon);
		this.getAttributes().setAttribute(665, icon);
		if(url != null && url.length() > 0)
			currenticon_ = url;
	}
	
	public String getCurrentRIcon(){
		return this.getAttributes().getAttribute_Str(723, "");
	}
	
	public void setCurrentRIcon(String icon){
		String url = getUrlPath(icon);
		this.getAttributes().setAttribute(723, icon);
		if(url != null && url.length() > 0)
			currentricon_ = url;
	}
	
	public String getCurrentRIconText(){
		currentricontext_ = this.getAttributes().getAttribute_Str(724, "");
		return currentricontext_;
	}
	
	public void setCurrentRIconText(String currentRIconText){
		this.currentricontext_ = currentRIconText;	
		this.getAttributes().setAttribute(724, currentricontext_);	
	}
	
	/**
	 * Draws the image and then a text label over it, using the given text or else the default. A
	 * disabled row always uses the disabled colour here, even when ispersistnormal is set.
	 */
	public void onPaintIcon(Graphic g,Drawable icon,Rect_ rc, String ricontext,String defricontext){
		if(icon != null){
			g.drawImageInfo(icon,g.getCanvas(), rc, this);			
			String text = null;
			if(ricontext != null && ricontext.length() > 0)
				text = ricontext;
			else 
				text = defricontext;
			if (text != null && text.length() > 0) {
				int dis = Utils.changeDipToPx(4);
				Rect_ move = new Rect_(rc);
				move.zoom(dis);
				if(this.isDisabled_)
					g.drawString(text, ResMng.FONT_DISABLED_COLOR, move, 50, 50, riconFont_, -1);
				else
				    g.drawString(text, ricontextcolor_, move, 50, 50, riconFont_, -1);
			}
		}
	}
	
	/**
	 * Only the one-line and two-line types have a control name; all others return an empty string.
	 */
	@Override
	public String getCtrlName(){	
		if(this.tpye_ == LINEITEM_TYPE_ONEITEM) return "oneline";
		if(this.tpye_ == LINEITEM_TYPE_TWOITEM) return "twoline";
		return "";
	}

	/**
	 * Ignored when the row has no checkbox. Any value other than "true" (ignoring case) clears the
	 * selection.
	 */
	@Override
	public void setCacheValue(String value) {
		if(checkboxType_ != LINEITEM_CHECKBOXAYOUT_NULL){		
			if (value.equalsIgnoreCase("true")) {
				this.isCheckboxSelected_ = true;
			} else {
				this.isCheckboxSelected_ = false;
			}
		}
	}

	public void setRCaption(String rcaption){
		rCaption_ = rcaption;
		refresh();
	}
	
	public void setRIconHref(String rIconHref){
		if(rIconHref != null && rIconHref.length() > 0){
			rIconHref_ = rIconHref;
			this.getAttributes().setAttribute(282, rIconHref_);
		}	
	}
	
	public void setIconHref(String iconHref){
		if(iconHref != null && iconHref.length() > 0){
			iconHref_ = iconHref;
			this.getAttributes().setAttribute(272, iconHref_);
		}	
	}
	
	/**
	 * Refreshes only while expanded, because the current text is drawn only then.
	 */
	public void setCurrentRCaption(String rcaption){
		currentrCaption_ = rcaption;
		this.getAttributes().setAttribute(765, currentrCaption_);
		if(isExpandable_)
			refresh();
	}
	
	
	@Override
	public String getCacheValue() {
		if(checkboxType_ != LINEITEM_CHECKBOXAYOUT_NULL && isCheckboxSelected_)
			return "true";
		return "false";
	}

	
	/**
	 * Clears the stored layout and reports a width and height change so the parent measures and
	 * paints again. paint then re-resolves the styles because isInitial_ is false.
	 */
	public void refresh() {
		isInitial_ = false;
		clearStatus();
		EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
		event.changWidth = true;
		event.changHeight = true;
		preferenceChanged(event);
	}
	
	/**
	 * Null checks are needed because dispose sets these to null.
	 */
	@Override
	public void clearStatus() {
		if (rCaptionRc_ != null) {
			rCaptionRc_.clear();
		}
		if (sndCaptionRc_ != null) {
			sndCaptionRc_.clear();
		}
		if (captionRc_ != null) {
			captionRc_.clear();
		}
		if (riconRc_ != null) {
			riconRc_.clear();
		}
		if (iconRc_ != null) {
			iconRc_.clear();
		}
		if (riconSize_ != null) {
			riconSize_.clear();
		}
		if (iconSize_ != null) {
			iconSize_.clear();

		}
	}
	
	/**
	 * Handles the response started by processNetImage, with mark choosing the field. Non-empty
	 * data is written to the md5-named file in IMG_CACHEDIR, the field is switched to that path,
	 * and a size change is reported so the new image is measured. Empty or null data, or a failed
	 * write, sets the error flag and only repaints.
	 */
	@Override
	public void setImageBody(byte[] data, int start,int equestCode,String mark) {
		if(mark.equalsIgnoreCase("icon")){
			if(data != null && data.length > 0){ 			
	        	isErrorIcon = false;
				String fileName = Utils.md5(FileUtils.removeUrlType(icon_));
				icon_ = EventObj.IMG_CACHEDIR + fileName;
				File fileDir = new File(EventObj.IMG_CACHEDIR);
		        if (!fileDir.exists()) {
					if(!fileDir.mkdirs()){
						 Log.e(tag, "Can not create file, filepath = "+EventObj.IMG_CACHEDIR);
					}
				}
				isIconLocal = true;
				// Records the md5 name and local path only when caching is enabled for this row.
				if(cached){
					 ImageManager.getInstance().insertDataBase(fileName, icon_);//保存URL和本地文件路径到数据库
				}
				File file = new File(icon_);
				try (FileOutputStream out = new FileOutputStream(file)) {
					out.write(data);
				} catch (Exception e) {
					Log.e(tag,"setImageBody(): write byte[] to file error, " + e.getMessage());
					// On a write failure it logs, shows the error image and returns without asking
					// for a new layout.
					isErrorIcon = true;
					invalidate();
					return;
				}
				EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
				event.changWidth = true;
				event.changHeight = true;
				preferenceChanged(event);
		
			}else {
				isErrorIcon = true;
				invalidate();
			}
	     }else if("rIcon".equalsIgnoreCase(mark)){
	    	 // The right icon is marked local only after a successful write.
	    	 if(data != null && data.length > 0){
				isErrorRIcon = false;
				String fileName = Utils.md5(FileUtils.removeUrlType(rIcon_));
				rIcon_ = EventObj.IMG_CACHEDIR + fileName;
				File fileDir = new File(EventObj.IMG_CACHEDIR);
		        if (!fileDir.exists()) {
					if(!fileDir.mkdirs()){
						 Log.e(tag, "Can not create file, filepath = "+EventObj.IMG_CACHEDIR);
					}
				}
		        if(cached){
					 ImageManager.getInstance().insertDataBase(fileName, rIcon_);//保存URL和本地文件路径到数据库
				}
				File file = new File(rIcon_);
				try (FileOutputStream out = new FileOutputStream(file)) {
					out.write(data);
				} catch (Exception e) {
					Log.e(tag,"setImageBody(): write byte[] to file error, " + e.getMessage());
					isErrorRIcon = true;
					invalidate();
					return;
				}
				isrIconLocal = true;
				EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
				event.changWidth = true;
				event.changHeight = true;
				preferenceChanged(event);
				
			}else {
				isErrorRIcon = true;
				invalidate();
			}
	     }
	}

	/**
	 * Releases the checkbox images and sets the layout objects and fonts to null before the base
	 * class disposes.
	 */
	@Override
	public void dispose() {
		if(disSelectedImage_ != null) disSelectedImage_.dispose();
		if(disUnSelectedImage_ != null) disUnSelectedImage_.dispose();
		if(selectedImage_ != null) selectedImage_.dispose();
		if(unSelectedImage_ != null) unSelectedImage_.dispose();
		disUnSelectedImage_ = null;
		disSelectedImage_ = null;
		selectedImage_ = null;
		unSelectedImage_ = null;
		rCaptionRc_ = null;
		sndCaptionRc_ = null;
		captionRc_ = null;
		riconRc_ = null;
		iconRc_ = null;
		rCaptionFont_ = null;
		sndCaptionFont_ = null;
		captionFont_ = null;
		riconSize_ = null;
		iconSize_ = null;
		super.dispose();
		
	}

	/**
	 * No-argument overload that does nothing; skins are applied through loadSkinStyle(SkinInfo).
	 */
	public void loadSkinStyle() {}

}
