/*
 * Draws a tappable menu: a central icon which, when pressed, slides a set of option buttons out
 * along a vertical line, a horizontal line or an arc, and slides them back when pressed again.
 * Options come from child elements in setParent or from markup given to setInnerHTML, and sizes
 * come from CSS through initialViewCSS and setSize. The first paint computes every rectangle with
 * InitMenuPosition. A pen-down on the icon runs paintAnimation, which records each option's travel
 * and posts a message to handler; each message moves the options one step and requests a repaint,
 * and paint posts the next message while isPaintAnimation is set. After times steps the positions
 * are recomputed and isShowSubMenu flips; a pen-up on an open option selects it, closes the menu
 * and opens its href.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.html.model.HtmlIds;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Location;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;

/**
 * Keeps its own layout state (iconRc_, each option's position, viewRc), and that state must be
 * filled by initialViewCSS and InitMenuPosition before hit-testing or the animation can give
 * sensible results.
 */
public class AnimationMenuView extends View {

    /**
     * circle places options on an arc around the icon, linev lays them in a row along one edge of
     * the view, and lineh puts them in a line that starts beside the icon; layoutDirection is only
     * set for the two line types and stays null for circle.
     */
    public enum LayoutType {
        circle, lineh, linev
    }

    public enum LayoutDirection {//布局方向
        up, /* 水平， 或 垂直 */
        right, /* 水平 垂直*/
        down,  /* 水平， 或 垂直 */
        left   /* 水平， 或 垂直 */
    }

    public Bitmap animationIcon;
    public Drawable icon;
    public Drawable icon_overlay;
    /**
     * Fallback size of the central icon in pixels, used when CSS gives no icon width; iconWidth
     * below starts from it and setSize may replace it.
     */
    public int deficonWidth = Utils.changeDipToPx(56); // 中间icon的大小
    private int defsubIconOverlayWidth = Utils.changeDipToPx(40); // 子菜单的背景大小
    private int defsubIconWidth = Utils.changeDipToPx(24); // 子菜单icon的大小
    private int subIconWidth = defsubIconWidth; // 子菜单icon的大小
    public int iconWidth = deficonWidth; // 中间icon的大小
    private int subIconOverlayWidth = defsubIconOverlayWidth; // 子菜单的背景大小
    /**
     * Inset that centres a sub-icon inside its overlay; with the defaults, (40 - 24) / 2 = 8 dp on
     * each side, and setSize recomputes it whenever either width changes.
     */
    private int subIconSpace = (subIconOverlayWidth - subIconWidth)/2; // 子菜单icon与背景边缘的间距
    public LayoutType layoutType;// 动画的布局
    public LayoutDirection layoutDirection;
    public int distance;// VIEW的距离
    public int range; // 布局的范围
    /**
     * Both angles are in degrees; initialViewCSS clamps them, so the -1 start values become 0 and
     * 180 when CSS gives nothing usable, and InitMenuPosition converts them to radians.
     */
    public int startangle = -1; // 圆形模式下，起始弧度，注意坐标系
    public int endangle = -1; // 圆形模式下，结束弧度，注意坐标系
    /**
     * One entry per option, in document order; positions and the selected flag live on the
     * entries, so clearing this list also drops the layout and the selection.
     */
    public ArrayList<MenuOption> menuList = new ArrayList<MenuOption>();
    /**
     * Absolute point of the last pen-down, kept so handlePenUpEvent can tell a tap from a drag; it
     * is reset to (0, 0) after each pen-up.
     */
    Point pendownPoint = new Point();
    /**
     * Absolute rectangle of the central icon, set by InitMenuPosition and used for drawing, for
     * the animation's travel and, offset by viewRc, for hit-testing.
     */
    private Rect_ iconRc_ = new Rect_();
    /**
     * When true, paint prepares a copy of the icon rotated by -45 degrees and shows it while the
     * options are open.
     */
    private boolean isanimation = true; // 是否执行动画
    public boolean showText;
    Font font;
    final int totalTime = 50; // 动画执行总毫秒数
    /**
     * Number of steps per slide; each step moves an option by one fifth of its total travel, and
     * handler counts the steps in animationStep.
     */
    final int times = 5; // 一个过程动画执行次数
    /**
     * Set while a slide is running; it keeps the options painted during a close, because
     * isShowSubMenu only flips at the end, and it hides the text labels until the slide finishes.
     */
    public boolean showAnimation; // 是否进行动画
    public int color; // 子菜单文字的颜色
    public int current_color; // 子菜单选中时文字的颜色

    public AnimationMenuView(Element n) {
        super(n);

        setPropertiesFromAttributes();
    }

    /**
     * Reads the element attributes once, at construction, so CSS-driven sizes are not yet known
     * here; it sets default label colours, the font, the central icon and the layout type and
     * direction.
     */
    private void setPropertiesFromAttributes() {

        color = Color.parseColor("#bababa");
        current_color = Color.parseColor("#ff8400");
        int osFontSize = ResMng.createInstance().getFontSize(16);
        font = new Font(Font.STYLE_PLAIN, osFontSize);
        AttributeSet attrs = getAttributes();
        // Attribute 718 controls the rotated-icon effect and defaults to true when it is absent.
        isanimation = attrs.getAttribute_Bool(718, true);

        String menu_display = attrs.getAttribute_Str(663, "icon");
        if (menu_display.equalsIgnoreCase("mix"))
        {
            showText = true;
        }

        // Any value other than circle or linev, including a misspelling, falls through to lineh.
        String layout = attrs.getAttribute_Str(666, "lineh");

        String customImagePath = attrs.getAttribute_Str(258, "");
        if (customImagePath != null && customImagePath.length()>0)
        {
        	String filename = getUrlPath(customImagePath, "");
            icon = GaeaMain.imagemanager_.getCustomImage(filename, HtmlPage.getHtmlPageUID());
        }
        
        if (icon == null)
        {
            icon = GaeaMain.getContext().getResources().getDrawable(R.drawable.exmobi_animationmenu_menu);
        }

        // Stays null for circle, so the direction attribute is read only for the two line layouts
        // and layoutDirection remains null for circle.
        String default_layoutDirection=null;
        if ((layout.equalsIgnoreCase("circle")))
        {
            layoutType = LayoutType.circle;
        }
        else if ((layout.equalsIgnoreCase("linev")))
        {
            layoutType = LayoutType.linev;
            default_layoutDirection = "up";
        }
        else
        {
            layoutType = LayoutType.lineh;
            default_layoutDirection = "right";
        }

        // Reads attribute 303 with the layout's default direction as fallback; an unknown word
        // falls back again to up for linev and to right for lineh.
        if (default_layoutDirection != null)
        {

            String direction = attrs.getAttribute_Str(303, default_layoutDirection);
            switch (layoutType)
            {
                case linev:
                {
                    if ((direction.equalsIgnoreCase("up")))
                    {
                        layoutDirection = LayoutDirection.up;
                    }
                    else if ((direction.equalsIgnoreCase("down")))
                    {
                        layoutDirection = LayoutDirection.down;
                    }
                    else if ((direction.equalsIgnoreCase("left")))
                    {
                        layoutDirection = LayoutDirection.left;
                    }
                    else if ((direction.equalsIgnoreCase("right")))
                    {
                        layoutDirection = LayoutDirection.right;
                    }
                    else
                    {
                        layoutDirection = LayoutDirection.up;
                    }
                    break;
                }
                case lineh:
                {
                    if ((direction.equalsIgnoreCase("left")))
                    {
                        layoutDirection = LayoutDirection.left;
                    }
                    else if ((direction.equalsIgnoreCase("up")))
                    {
                        layoutDirection = LayoutDirection.up;
                    }
                    else if ((direction.equalsIgnoreCase("right")))
                    {
                        layoutDirection = LayoutDirection.right;
                    }
                    else if ((direction.equalsIgnoreCase("down")))
                    {
                        layoutDirection = LayoutDirection.down;
                    }
                    else
                    {
                        layoutDirection = LayoutDirection.right;
                    }
                    break;
                }
                default:
                    break;
            }
        }

    }

    /**
     * Builds menuList from the element's children once the view is attached. initialViewCSS runs
     * first so that range, distance, the angles and icon_overlay are filled from CSS, because
     * setSize and InitMenuPosition read them.
     */
    @Override
    public void setParent(View _parent, Context context) {
        super.setParent(_parent, context);
        
        initialViewCSS();
        
        Element pElement_ = this.pElement_;
        int count_ = pElement_.getElementCount();
        if (count_ <= 0)
            return;
        MenuOption pOption;//选中的对象
        Element kidOption;//子元素
        for (int n = 0; n < count_; n++) {
            pOption = new MenuOption();
            kidOption = pElement_.getElement(n);
            // Copies attributes 228, 251, 216 and 234 into id_, text_, href_ and target_; target_
            // defaults to "_blank", so getinnerHTML always emits a target for parsed options.
            pOption.id_ = kidOption.attributes_.getAttribute_Str(HtmlIds.ATTR_ID, "");
            pOption.text_ = kidOption.attributes_.getAttribute_Str(251, "");
            pOption.href_ = kidOption.attributes_.getAttribute_Str(HtmlIds.ATTR_HREF, "");
            pOption.target_ = kidOption.attributes_.getAttribute_Str(HtmlIds.ATTR_TARGET, "_blank");
               
            String customImagePath = kidOption.attributes_.getAttribute_Str(258, "");
            pOption.iconPath = customImagePath;
            if (customImagePath != null && customImagePath.length()>0)
            {
            	String filename = getUrlPath(customImagePath, "");
                pOption.icon = GaeaMain.imagemanager_.getCustomImage(filename, HtmlPage.getHtmlPageUID());
            }
            
            customImagePath = kidOption.attributes_.getAttribute_Str(665, "");
            pOption.currentIconPath = customImagePath;
            if (customImagePath != null && customImagePath.length()>0)
            {
            	String filename = getUrlPath(customImagePath, "");
                pOption.currenticon = GaeaMain.imagemanager_.getCustomImage(filename, HtmlPage.getHtmlPageUID());
            }
            
            // An option with no selected-state image shows its normal icon when selected, so
            // paintChileMenu never needs a second null check for that case.
            if(pOption.currenticon==null)
            	pOption.currenticon = pOption.icon;
            
            menuList.add(pOption);
        }

    }

    /**
     * Empty until setInnerHTML stores markup; while empty, getinnerHTML rebuilds markup from
     * menuList instead of returning this string.
     */
    String innerHTML = "";
    /**
     * Replaces all options with ones parsed from option markup. It clears menuList first, so
     * options from setParent are discarded, and it resets isInitial_ so the next paint reruns
     * initialViewCSS and InitMenuPosition for the new entries.
     */
    public void setInnerHTML(String innerHTML){
    	menuList.clear();
    	this.innerHTML = innerHTML;
    	StringBuffer html = new StringBuffer();
    	// The fragment is wrapped in one select element so the parsed root's children are exactly
    	// the options, read the same way as in setParent.
    	html.append("<select>");
    	html.append(this.innerHTML);
    	html.append("</select>");
    	HtmlDocument htmldoc = new HtmlDocument(getPage());
    	htmldoc.loadXHtml(html.toString());
    	Element pElement_ = htmldoc.getRootElement();
        int count_ = pElement_.getElementCount();
        if (count_ <= 0)
            return;
        MenuOption pOption;//选中的对象
        Element kidOption;//子元素
        for (int n = 0; n < count_; n++) {
            pOption = new MenuOption();
            kidOption = pElement_.getElement(n);
            pOption.id_ = kidOption.attributes_.getAttribute_Str(HtmlIds.ATTR_ID, "");
            pOption.text_ = kidOption.attributes_.getAttribute_Str(251, "");
            pOption.href_ = kidOption.attributes_.getAttribute_Str(HtmlIds.ATTR_HREF, "");
            pOption.target_ = kidOption.attributes_.getAttribute_Str(HtmlIds.ATTR_TARGET, "_blank");
               
            String customImagePath = kidOption.attributes_.getAttribute_Str(258, "");
            pOption.iconPath = customImagePath;
            if (customImagePath != null && customImagePath.length()>0)
            {
            	String filename = getUrlPath(customImagePath, "");
                pOption.icon = GaeaMain.imagemanager_.getCustomImage(filename, HtmlPage.getHtmlPageUID());
            }
            
            customImagePath = kidOption.attributes_.getAttribute_Str(665, "");
            pOption.currentIconPath = customImagePath;
            if (customImagePath != null && customImagePath.length()>0)
            {
            	String filename = getUrlPath(customImagePath, "");
                pOption.currenticon = GaeaMain.imagemanager_.getCustomImage(filename, HtmlPage.getHtmlPageUID());
            }
            
            if(pOption.currenticon==null)
            	pOption.currenticon = pOption.icon;
            
            menuList.add(pOption);
        }
        // Without this reset, the new options would keep zero-sized positions, because layout only
        // happens on the first paint after isInitial_ goes false.
        isInitial_ = false;
        invalidate();
    }
    
    /**
     * Returns the exact string passed to setInnerHTML when one was given. Otherwise it writes one
     * self-closing option tag per entry, followed by CRLF, with only the non-empty fields as
     * attributes, so an option with only text and the default target yields text and target
     * attributes alone.
     */
    public String getinnerHTML(){
    	if(innerHTML.length()>0)
    		return innerHTML;
    	StringBuffer html = new StringBuffer();
    	for (int i = 0; i < menuList.size(); i++) {
    		MenuOption option = menuList.get(i);
			html.append("<option ");
			if(option.id_!=null&&option.id_.length()>0){
				html.append("id=\"");
				html.append(Utils.escapexml(option.id_));
				html.append("\" ");
			}
			if(option.text_!=null&&option.text_.length()>0){
				html.append("text=\"");
				html.append(Utils.escapexml(option.text_));
				html.append("\" ");
			}
			if(option.href_!=null&&option.href_.length()>0){
				html.append("href=\"");
				html.append(Utils.escapexml(option.href_));
				html.append("\" ");
			}
			if(option.target_!=null&&option.target_.length()>0){
				html.append("target=\"");
				html.append(Utils.escapexml(option.target_));
				html.append("\" ");
			}
			if(option.iconPath!=null&&option.iconPath.length()>0){
				html.append("icon=\"");
				html.append(Utils.escapexml(option.iconPath));
				html.append("\" ");
			}
			if(option.currentIconPath!=null&&option.currentIconPath.length()>0){
				html.append("currenticon=\"");
				html.append(Utils.escapexml(option.currentIconPath));
				html.append("\" ");
			}
			html.append("/>");
			html.append("\r\n");
    	}
    	return html.toString();
    }

    /**
     * Data for one option button. position is the absolute overlay rectangle, which
     * InitMenuPosition writes and the animation moves step by step.
     */
    public class MenuOption { // 子菜单
        public Drawable icon; // 子菜单的显示图标
        public Drawable currenticon; // 子菜单选中时的显示图标
        public String iconPath; // 子菜单的图片路径
        public String currentIconPath; // 子菜单当前的图标
        public String text_; // 子菜单的显示文字
        public String id_; // ID
        public String href_; // 子菜单的链接
        public String target_; // 子菜单的target
        public Rect_ position = new Rect_(); // 子菜单的位置
        /**
         * Only one entry is true at a time after setClickedIndex; a selected entry is drawn with
         * currenticon and current_color.
         */
        public boolean selected = false;
    }

    /**
     * Sets viewWidth_ and viewHeight_ from the layout so getPreferredSpan can report them. Example
     * for linev up with distance 65, iconWidth 56 and overlay 40: the width is range and the
     * height is 65 + 28 + 20 = 113.
     */
    @Override
    public void setSize(int width_Style, int height_Style, int pad, int margin, Context context) {
        // calculate the width and height

        iconWidth = cssTable_.getViewIconWidth(deficonWidth, width_Style);
        
        subIconWidth = cssTable_.getCellWidth(width_Style);
        if(subIconWidth<=0)
        	subIconWidth = defsubIconWidth;
        subIconOverlayWidth = cssTable_.getOverlayWidth(width_Style,defsubIconOverlayWidth); // 子菜单的背景大小
        subIconSpace = (subIconOverlayWidth - subIconWidth)/2; // 子菜单icon与背景边缘的间距
        // Assumes initialViewCSS has already set range and distance; with zeros, the line layouts
        // would report only icon-sized or empty spans.
        switch (layoutType) {
            case linev:
            {
                // For up and down the options run across the width and the icon sits at the
                // opposite end of the height; for left and right the axes swap.
                if(layoutDirection==LayoutDirection.up||layoutDirection==LayoutDirection.down){
                    viewWidth_ = range;
                    viewHeight_ = distance + iconWidth/2 + subIconOverlayWidth/2;
                }else{
                    viewWidth_ = distance + iconWidth/2 + subIconOverlayWidth/2;
                    viewHeight_ = range;
                }
                break;
            }
            case lineh:
            {
                // The line runs along range, and the cross axis only needs to fit the icon, since
                // each overlay is smaller and is centred on the icon's axis by the offset r in
                // InitMenuPosition.
                if(layoutDirection==LayoutDirection.up||layoutDirection==LayoutDirection.down){
                    viewWidth_ = iconWidth;
                    viewHeight_ = range;
                }else{
                    viewWidth_ = range;
                    viewHeight_ = iconWidth;
                }
                break;
            }
            // The box always fits the full circle of radius distance plus one overlay, whatever
            // the angles: with distance 120 and overlay 40 it is 280 by 280.
            case circle:
            {
            	viewWidth_ = distance*2 + subIconOverlayWidth;
            	viewHeight_ = distance*2 + subIconOverlayWidth;
            	break;
            }
        }

    }

    /**
     * 根据布局方式计算视图左上角的位置
     *
     * **/
    public Location getGlobalLocation(int x, int y) {
    	// Subtracts the same offsets that InitMenuPosition adds to place the icon, so (x, y),
    	// taken as the icon's top-left, maps back to the view's top-left. Example for circle with
    	// distance 120, overlay 40 and icon 56: x - (120 + 20 - 28) = x - 112.
    	Location location = new Location(x,y);
        switch (layoutType) {
	    	// Only up and left need a shift along the main axis, because those are the directions
	    	// in which the icon sits at the far end of the view.
	    	case linev:{
	    		if (layoutDirection == LayoutDirection.up) {
	                location.x_ = x - (range - iconWidth) / 2;
	                location.y_ = y - (distance + iconWidth/2 + subIconOverlayWidth / 2 - iconWidth);
	            } else if (layoutDirection == LayoutDirection.right) {
	                location.x_ = x;
	                location.y_ = y - (range - iconWidth) / 2;
	            } else if (layoutDirection == LayoutDirection.down) {
	                location.x_ = x - (range - iconWidth) / 2;
	                location.y_ = y;
	            } else if (layoutDirection == LayoutDirection.left) {
	                location.x_ = x - (distance + iconWidth/2 + subIconOverlayWidth / 2 - iconWidth);
	                location.y_ = y - (range - iconWidth) / 2;
	            }
	    		break;
	    	}
	    	case lineh:{
	    		if (layoutDirection == LayoutDirection.up) {
	                location.x_ = x;
	                location.y_ = y - (range - iconWidth) ;
	            } else if (layoutDirection == LayoutDirection.right) {
	                location.x_ = x;
	                location.y_ = y;
	            } else if (layoutDirection == LayoutDirection.down) {
	                location.x_ = x;
	                location.y_ = y;
	            } else if (layoutDirection == LayoutDirection.left) {
	                location.x_ = x - (range - iconWidth) ;
	                location.y_ = y;
	            }
	    		break;
	    	} 
	    	// The icon sits in the middle of a square of side 2 * distance + overlay, so both axes
	    	// use the same offset.
	    	case circle:{
	    		location.x_ = x -(distance + subIconOverlayWidth / 2 - iconWidth / 2);
	            location.y_ = y -(distance + subIconOverlayWidth / 2 - iconWidth / 2);
	    		break;
	    	}
        }
        return location;
    }

    /**
     * Computes the absolute rectangles of the central icon and of every option in their open
     * layout, taking (viewX, viewY) as the view's top-left. paint calls it on first draw, and
     * handler calls it at the end of each slide to snap positions exactly.
     */
    public void InitMenuPosition(int viewX, int viewY) {
        
        // 设置icon的位置

        iconRc_.height_ = iconWidth;
        iconRc_.width_ = iconWidth;
        // Half the difference between icon and overlay widths; it centres each overlay across the
        // icon's axis in the lineh layouts, for example (56 - 40) / 2 = 8.
        int r = (iconWidth - subIconOverlayWidth)/2;
        int moduleCount = menuList.size();
        // With no options only the icon's corner is set here, and every branch below sets it again
        // anyway.
        if(moduleCount==0){
            iconRc_.x_ = viewX;
            iconRc_.y_ = viewY;
        }
        
        // Gap between neighbouring overlays; it stays 0 for a single option, which avoids the
        // division by zero in the linev formula.
        int spaceSpace = 0;
        switch (layoutType) {
            case linev:
            {
                // Spreads the overlays edge to edge across range. Example: range 280, overlay 40
                // and 3 options give (280 - 120) / 2 = 80, so x offsets are 0, 120 and 240 and the
                // last one ends at 280.
                if(moduleCount>1){
                    spaceSpace = (range-(subIconOverlayWidth*moduleCount))/(moduleCount-1);
                }
                if(layoutDirection==LayoutDirection.up){
                    iconRc_.x_ = (range - iconWidth) / 2 + viewX;
                    iconRc_.y_ = distance + viewY + iconWidth/2 + subIconOverlayWidth / 2 - iconWidth;
                    for(int i=0;i<moduleCount; i++) {
                        MenuOption docOption = menuList.get(i);
                        docOption.position.x_ = viewX + i*subIconOverlayWidth + i*spaceSpace;
                        docOption.position.y_ = viewY;
                        docOption.position.width_ = docOption.position.height_ = subIconOverlayWidth;
                    }
                }else if(layoutDirection==LayoutDirection.right){
                    iconRc_.x_ = viewX;
                    iconRc_.y_ = (range - iconWidth) / 2 + viewY;
                    for(int i=0;i<moduleCount; i++) {
                        MenuOption docOption = menuList.get(i);
                        docOption.position.x_ = viewX + distance + iconWidth/2 + subIconOverlayWidth/2 - subIconOverlayWidth;
                        docOption.position.y_ = viewY + i*subIconOverlayWidth + i*spaceSpace;
                        docOption.position.width_ = docOption.position.height_ = subIconOverlayWidth;
                    }
                }else if(layoutDirection==LayoutDirection.down){
                    iconRc_.x_ = (range - iconWidth) / 2 + viewX;
                    iconRc_.y_ = viewY;
                    for(int i=0;i<moduleCount; i++) {
                        MenuOption option = menuList.get(i);
                        option.position.x_ = viewX + i*subIconOverlayWidth + i*spaceSpace;
                        option.position.y_ = viewY + distance + iconWidth/2 + subIconOverlayWidth/2 - subIconOverlayWidth;
                        option.position.width_ = option.position.height_ = subIconOverlayWidth;
                    }
                }else if(layoutDirection==LayoutDirection.left){
                    iconRc_.x_ = viewX + distance + iconWidth/2 + subIconOverlayWidth / 2 - iconWidth;
                    iconRc_.y_ = (range - iconWidth) / 2 + viewY;
                    for(int i=0;i<moduleCount; i++) {
                        MenuOption docOption = menuList.get(i);
                        docOption.position.x_ = viewX;
                        docOption.position.y_ = viewY + i*subIconOverlayWidth + i*spaceSpace;
                        docOption.position.width_ = docOption.position.height_ = subIconOverlayWidth;
                    }
                }
                break;
            }
            case lineh:
            {
                if(moduleCount>1){
                    // The icon takes one slot of the line, and each option is preceded by one gap.
                    // Example for right: range 280, icon 56, overlay 40 and 3 options give
                    // spaceSpace (280 - 120 - 56) / 3 = 34, so x offsets are 90, 164 and 238 with
                    // y offset r = 8.
                    spaceSpace = (range-(subIconOverlayWidth*moduleCount) - iconWidth)/moduleCount;
                }
                if(layoutDirection==LayoutDirection.up){
                    iconRc_.x_ = viewX;
                    iconRc_.y_ = viewY + range - iconWidth;
                    for(int i=0;i<moduleCount; i++) {
                        // For up and left the list is placed in reverse, so the first option is
                        // the one nearest the icon, which sits at the far end of the view.
                        MenuOption docOption = menuList.get(moduleCount - 1 - i);
                        docOption.position.x_ = viewX + r;
                        docOption.position.y_ = viewY + i*subIconOverlayWidth + i*spaceSpace;
                        docOption.position.width_ = docOption.position.height_ = subIconOverlayWidth;
                    }
                }else if(layoutDirection==LayoutDirection.right){
                    iconRc_.x_ = viewX;
                    iconRc_.y_ = viewY;
                    for(int i=0;i<moduleCount; i++) {
                        MenuOption docOption = menuList.get(i);
                        // The leading (i + 1) * spaceSpace leaves a gap between the icon and the
                        // first option as well as between options.
                        docOption.position.x_ = viewX + iconWidth + (i+1)*spaceSpace + i*subIconOverlayWidth;
                        docOption.position.y_ = viewY + r;
                        docOption.position.width_ = docOption.position.height_ = subIconOverlayWidth;
                    }
                }else if(layoutDirection==LayoutDirection.down){
                    iconRc_.x_ = viewX;
                    iconRc_.y_ = viewY;
                    for(int i=0;i<moduleCount; i++) {
                        MenuOption docOption = menuList.get(i);
                        docOption.position.x_ = viewX + r;
                        docOption.position.y_ = viewY + iconWidth + (i+1)*spaceSpace + i*subIconOverlayWidth;
                        docOption.position.width_ = docOption.position.height_ = subIconOverlayWidth;
                    }
                }else if(layoutDirection==LayoutDirection.left){
                    iconRc_.x_ = viewX + range - iconWidth;
                    iconRc_.y_ = viewY;
                    for(int i=0;i<moduleCount; i++) {
                        MenuOption docOption = menuList.get(moduleCount - 1 - i);
                        docOption.position.x_ = viewX + i*subIconOverlayWidth + i*spaceSpace;
                        docOption.position.y_ = viewY + r;
                        docOption.position.width_ = docOption.position.height_ = subIconOverlayWidth;
                    }
                }
                break;
            }
            case circle:
            {
                // Centres the icon in the square; with distance 120, overlay 40 and icon 56 it
                // sits at an offset of 112, so its centre at 140 is also the centre of the circle.
                iconRc_.x_ = (distance + subIconOverlayWidth/2 - iconWidth/2) + viewX;
                iconRc_.y_ = (distance + subIconOverlayWidth/2 - iconWidth/2) + viewY;
                int sangle = this.startangle; // 起始角度
                for(int i=0;i<moduleCount; i++) {
                    // Spreads the options evenly from startangle to endangle and multiplies
                    // degrees by pi/180. With 0 to 180 degrees, distance 120 and 3 options, the
                    // steps are 0, 90 and 180 degrees, giving offsets (0, 120), (120, 0) and (240,
                    // 120): left, top, then right of the centre, because screen y grows downward.
                    // A single option sits at startangle.
                    double angle = (sangle + i * ((this.endangle - this.startangle) * 1.0 / Math.max(1, moduleCount - 1))) * 0.0174532925199; // 当前子菜单的弧度
                    int osin = (int) (distance * (Math.sin(angle))); // Y轴上平移的y
                    int ocos = (int) (distance * (Math.cos(angle))); // X轴上平移的x
                    MenuOption docOption = menuList.get(i);
                    docOption.position.x_ = viewX + distance-ocos;
                    docOption.position.y_ = viewY + distance-osin;
                    docOption.position.width_ = docOption.position.height_ = subIconOverlayWidth;
                }
                break;
            }
        }
        
    }

    /**
     * Axis 0 is the width; any other axis gets the height, as computed by setSize.
     */
    @Override
    public int getPreferredSpan(int axis, Context context) {
        if (axis == 0) {
            return viewWidth_;
        } else {
            return viewHeight_;
        }

    }

    /**
     * Lays out on the first paint, then draws the options under the icon so they appear to come
     * out from behind it; while a slide runs, each paint posts the next animation step.
     */
    @Override
    public void paint(Graphic g, Rect_ rect, Context context, EventObj.DrawViewEvent event) {
        
        // css获取
        color = cssTable_.getColor(color,false);
        current_color = cssTable_.getCurrentColor(current_color);
        
        viewRc.copy(rect);
        // viewRc is copied before this block, so positions and hit-testing use the rectangle of
        // the paint that did the layout.
        if(!isInitial_){
            initialViewCSS();
            InitMenuPosition(rect.x_,rect.y_);
            isInitial_ = true;
        }
        // The rotated copy is built once, at the icon's current size, and reused until dispose
        // recycles it; a later change in icon size will not rebuild it.
        if (isanimation) {
        	if(animationIcon ==null) {
        		// 旋转动画
        		Matrix matrix = new Matrix();
            	// Rotates by -45 degrees about the bitmap's centre, so the rotated icon keeps the
            	// same box as iconRc_.
            	matrix.postRotate(-45,iconRc_.width_/2f,iconRc_.height_/2f);  
        		animationIcon = Bitmap.createBitmap(iconRc_.width_, iconRc_.height_, Bitmap.Config.ARGB_8888); 	
        		Canvas tmpCanvas = new Canvas(animationIcon);
            	tmpCanvas.setMatrix(matrix);
            	Graphic tmpG = new Graphic(context, iconRc_.width_, iconRc_.height_, tmpCanvas);
            	tmpG.drawImageInfo(icon, tmpCanvas, 
            							new Rect_(0,0,iconRc_.width_, iconRc_.height_), this);
        	}
        }
        // Options are drawn while open, and also during a slide in either direction: on open
        // isShowSubMenu is still false, and showAnimation keeps them visible until the final step.
        if (isShowSubMenu) {
            paintChileMenu(g);
        } else if(showAnimation){
        	paintChileMenu(g);
        }
        // The rotated icon replaces the normal one only while open; if no bitmap was built, the
        // normal icon is used in both states.
        if (isShowSubMenu) {
        	if (isanimation && animationIcon != null) {
        		Rect rc = new Rect();
        		rc.set(this.iconRc_.x_, this.iconRc_.y_, this.iconRc_.GetRight(), this.iconRc_.GetBottom());
        		g.drawBitmap(animationIcon, null,rc);
            } else if (icon != null) {
            	g.drawImageInfo(icon, g.getCanvas(), this.iconRc_, this);
            }
        } else if (icon != null) {
        	g.drawImageInfo(icon, g.getCanvas(), this.iconRc_, this);
        }
        // This is what chains the steps: handler moves the options and requests a repaint, and
        // this call posts the next message until handler clears isPaintAnimation.
        if (isPaintAnimation) {
        	sendAnimationMsg();
        }
    }

    /**
     * Chooses the branch from isShowSubMenu, which only changes on the final step, so every step
     * of one slide goes the same direction.
     */
    private void sendAnimationMsg() {
        Message oMsgRestore = new Message();
        if (isShowSubMenu) {
            oMsgRestore.arg1 = this.SUBMENU;
        } else {
            oMsgRestore.arg1 = this.MEUN;
        }
        oMsgRestore.what = 1014;
        handler.sendMessage(oMsgRestore);
    }

    /**
     * True from paintAnimation until the handler's final step; paint posts a new step only while
     * it is set.
     */
    boolean isPaintAnimation = false;

    /**
     * Draws each option's overlay at its current position, then its icon inset by subIconSpace,
     * using currenticon when selected. Labels are drawn only when showText is on and no slide is
     * running, so text does not trail the moving buttons.
     */
    private void paintChileMenu(Graphic g) {
        int moduleCount = menuList.size();
        MenuOption docOption = null;
        for (int i = 0; i < moduleCount; i++) {
            docOption = menuList.get(i);
            g.drawImageInfo(this.icon_overlay, g.getCanvas(), docOption.position, this);
            
            Rect_ iconRc = new Rect_(docOption.position);
            // The icon box is square at subIconWidth and offset from the overlay's corner by
            // subIconSpace on both axes, which centres it inside the overlay.
            iconRc.width_ = iconRc.height_ = subIconWidth;
            iconRc.x_ += subIconSpace;
            iconRc.y_ += subIconSpace;
            
            
            if(docOption.selected){
            	if (docOption.currenticon != null) {
                    g.drawImageInfo(docOption.currenticon, g.getCanvas(),
                                     iconRc, this);
                }
            }else{
	            if (docOption.icon != null) {
                    g.drawImageInfo(docOption.icon, g.getCanvas(),
                                     iconRc, this);
                }
            }
            if (!showAnimation && showText)
            {
                if (docOption.text_ != null && docOption.text_.length() > 0)
                {
                    Rect_ textRect = getTextRect(docOption.position);
                    if(docOption.selected){
                    	g.drawString(docOption.text_, current_color, textRect,50, 0, font, -1);
                    }else{
                    	g.drawString(docOption.text_, color, textRect,50, 0, font, -1);
                    }
                }
            }
        }
    }

    /**
     * Places a label box under an overlay, 5 dp wider on each side, 14 dp tall and 4 dp below it.
     * Example at density 1 with overlay 40 at (100, 200): x 95, width 50, y 244, height 14.
     */
    private Rect_ getTextRect(Rect_ rc)
    {
        Rect_ rect = new Rect_();
        rect.x_= rc.x_-Utils.changeDipToPx(5);
        rect.width_= subIconOverlayWidth+Utils.changeDipToPx(5)*2;
        rect.height_ = Utils.changeDipToPx(14);
        rect.y_ = rc.y_+subIconOverlayWidth+Utils.changeDipToPx(4);
        return rect;
    }


    /**
     * The slide's step state: size is the option count captured by paintAnimation, and x_move and
     * y_move hold each option's total travel, which handler divides by times.
     */
    int size = 0;
    int[] x_move = null;
    int[] y_move = null;
    /**
     * Starts a slide. It records each option's travel from its open position relative to the icon,
     * restricts lineh motion to the line's own axis, and, when opening, first moves every option
     * under the icon centre. It then posts the first step message. Example for lineh right with
     * the icon at 0 and an option at 90: travel 90 + 40 - 56 = 74 on x and 0 on y.
     */
    private void paintAnimation() {
        // A tap during a slide leaves it running rather than starting another from mid-slide.
        if (isPaintAnimation) {
            return;
        }
        size = menuList.size();
        x_move = new int[size];
        y_move = new int[size];
        for (int i = 0; i < size; i++) {
            MenuOption docOption = menuList.get(i);
            // Measured from the open layout, so it is only right when positions are not mid-slide;
            // the travel is the option's far corner minus the icon's far corner.
            int totalx = docOption.position.x_ + this.subIconOverlayWidth - (iconRc_.x_+this.iconWidth) ; // 需要移动的总像素
            int totaly = docOption.position.y_ + this.subIconOverlayWidth - (iconRc_.y_+this.iconWidth);
            x_move[i] = totalx;
            y_move[i] = totaly;
            // For lineh up and down the options only move vertically, and for right and left only
            // horizontally, so they slide along the line instead of diagonally.
            if (layoutType == LayoutType.lineh) {
                if(layoutDirection==LayoutDirection.up||layoutDirection==LayoutDirection.down){
                    x_move[i] = 0;
                }else if(layoutDirection==LayoutDirection.right||layoutDirection==LayoutDirection.left){
                    y_move[i] = 0;
                }
            }
        }
        isPaintAnimation = true;
        Message oMsgRestore = new Message();
        // When closing, the options start from their open positions, and handler subtracts the
        // travel from them.
        if (isShowSubMenu) {
            oMsgRestore.arg1 = this.SUBMENU;
        } else {
        	// When opening, each overlay starts centred on the icon: icon.x + (56 - 40) / 2 =
        	// icon.x + 8 with the default sizes.
        	for (int i = 0; i < size; i++) {
                MenuOption docOption = menuList.get(i);
                docOption.position.x_ = iconRc_.x_ + (iconWidth-subIconOverlayWidth)/2;
                docOption.position.y_ = iconRc_.y_ + (iconWidth-subIconOverlayWidth)/2;
            }
            oMsgRestore.arg1 = this.MEUN;
        }
        oMsgRestore.what = 1014;
        handler.sendMessage(oMsgRestore);
    }

    /**
     * Counts completed steps of the current slide; handler resets it to 0 on the final message so
     * the next slide starts fresh.
     */
    int animationStep = 0; // 动画次数
    /**
     * Values carried in arg1: SUBMENU moves the options toward the icon, and MEUN moves them
     * outward.
     */
    final int SUBMENU = 11;
    final int MEUN = 12;
    public boolean isShowSubMenu = false;

    /**
     * Runs one animation step per message. While animationStep is below times it shifts every
     * option by one fifth of its travel and requests a repaint marked as an animation switch.
     * After that it clears the animation flags, recomputes exact positions and flips
     * isShowSubMenu.
     */
    Handler  handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1014:
                    // Closing: each step subtracts the rounded-up fifth of the travel, for example
                    // 74 / 5 rounds up to 15, so x goes 90, 75, 60, 45, 30, 15 over the five
                    // steps.
                    if (msg.arg1 == SUBMENU) { // 收起菜单
                        if (animationStep < times) {
                            for (int i = 0; i < size; i++) {
                                MenuOption docOption = menuList.get(i);
                                docOption.position.x_ -= (int) Math.ceil( x_move[i] * 1.0 / times);
                                docOption.position.y_ -= (int) Math.ceil( y_move[i] * 1.0 / times);
                            }
                            EventObj.InvalidatePageEvent invalidateEvent = new EventObj.InvalidatePageEvent();
                            invalidateEvent.rc = null;
                            invalidateEvent.page = getPage();
                            invalidateEvent.isAnimationSwitch = true;
                            GaeaMain.getInstance().invalidate(invalidateEvent);
                            animationStep++;
                        } else {
                            animationStep = 0;
                            isPaintAnimation = false;
                            showAnimation = false;
                            InitMenuPosition(viewRc.x_, viewRc.y_);
                            isShowSubMenu = !isShowSubMenu;
                            EventObj.InvalidatePageEvent invalidateEvent = new EventObj.InvalidatePageEvent();
                            invalidateEvent.rc = null;
                            invalidateEvent.page = getPage();
                            GaeaMain.getInstance().invalidate(invalidateEvent);
                        }
                    }else{
                        // Opening: each step adds the rounded fifth of the travel, for example 74
                        // / 5 rounds to 15, so an option starting at 8 passes 23, 38, 53 and 68
                        // and reaches 83.
                        if (animationStep < times) {
                            for (int i = 0; i < size; i++) {
                                MenuOption docOption = menuList.get(i);
                                // Rounding means the five steps need not sum to the exact travel;
                                // the final message places the options exactly.
                                docOption.position.x_ += (int) Math.round(x_move[i] * 1.0 / times);
                                docOption.position.y_ += (int) Math.round(y_move[i] * 1.0 / times);
                            }
                            EventObj.InvalidatePageEvent invalidateEvent = new EventObj.InvalidatePageEvent();
                            invalidateEvent.rc = null;
                            invalidateEvent.page = getPage();
                            invalidateEvent.isAnimationSwitch = true;
                            GaeaMain.getInstance().invalidate(invalidateEvent);
                            animationStep++;
                        } else {
                            animationStep = 0;
                            isPaintAnimation = false;
                            showAnimation = false;
                            InitMenuPosition(viewRc.x_, viewRc.y_);
                            isShowSubMenu = !isShowSubMenu;
                            EventObj.InvalidatePageEvent invalidateEvent = new EventObj.InvalidatePageEvent();
                            invalidateEvent.rc = null;
                            invalidateEvent.page = getPage();
                            GaeaMain.getInstance().invalidate(invalidateEvent);
                        }
                    }
                    break;
            }
        }
        
    };
    

    /**
     * Reads the style-driven settings: the overlay image (loaded once, with a built-in fallback),
     * label colours, range, the arc angles and distance. Missing or non-positive values fall back
     * to defaults so the layout code always has usable sizes.
     */
    private void initialViewCSS() {
    	// The overlay is resolved only once; later calls keep the first image even if CSS changes.
    	if(icon_overlay==null){
    		String backgroundImg = cssTable_.get("icon-overlay");
    		if (backgroundImg != null && backgroundImg.length() > 0)
    		{
        		String filename = getUrlPath(CSSUtil.parseImgUrl(backgroundImg), "");
                icon_overlay = GaeaMain.imagemanager_.getCustomImage(filename, HtmlPage.getHtmlPageUID());
    		}
    		if (icon_overlay == null)
    		{
    			icon_overlay = GaeaMain.getContext().getResources().getDrawable(R.drawable.exmobi_animationmenu_overlay);
    		}
    	}
        // css获取
        color = cssTable_.getColor(color,false);
        current_color = cssTable_.getCurrentColor(current_color);

        Global myglb = Global.getGlobal();
        int widthMax = myglb.screenAllWidth_;

        int percentNum = -1;

        // Measured against the full screen width, with a non-positive result replaced by 280 dp
        // below.
        range = cssTable_.getStyleRange(widthMax, percentNum);
        
        //获取起始弧度还有结束弧度
        String  cssAngle = cssTable_.csstab.get("startangle");
        // A missing or non-numeric value makes Integer.parseInt throw NumberFormatException, which
        // keeps the previous value; the clamp below then turns the initial -1 into 0.
        try {
			this.startangle = Integer.parseInt(cssAngle);
		} catch (NumberFormatException e) {
		}
        // Start angles outside 0 to 360 become 0, and end angles outside 1 to 360 become 180, so
        // an empty style gives a half circle from 0 to 180 degrees.
        if(this.startangle>360||this.startangle<0)this.startangle = 0;
        
        cssAngle = cssTable_.csstab.get("endangle");
        try {
			this.endangle = Integer.parseInt(cssAngle);
		} catch (NumberFormatException e) {
		}
        if(this.endangle > 360 || this.endangle <= 0)this.endangle = 180;
        
        // Defaults when CSS gives nothing positive: range 280 dp, distance 120 dp for circle and
        // 65 dp for linev; lineh does not read distance.
        if(range<=0){
            range= Utils.changeDipToPx(280);
        }
        distance = cssTable_.getStyleDistance(widthMax, percentNum);
        if (LayoutType.circle == layoutType) {
            layoutType = LayoutType.circle;
            if(distance<=0){
                distance= Utils.changeDipToPx(120);
            }
        } else {
            if (LayoutType.linev == layoutType) {
                if(distance<=0){
                    distance= Utils.changeDipToPx(65);
                }
                layoutType = LayoutType.linev;
            }
        }

    }

    /**
     * 隐藏子菜单 只有菜单的图标可见
     */
    public void hideMenu() {
        // Collapses with the same slide as a tap on the icon, and does nothing when the options
        // are already hidden.
        if (isShowSubMenu) {
            showAnimation = true;
            paintAnimation();
        }
    }

    public void showPopMenu() {

    }

    /**
     * Hit-tests in coordinates relative to the view, so absolute rectangles are shifted by viewRc
     * first. A press on the icon starts the open or close slide right away; a press on a visible
     * option is only consumed here, and the option acts on pen-up.
     */
    @Override
    public boolean handlePenDownEvent(PenDownEvent pe) {
    	penMove_ = false;
        pendownPoint.x_ = pe.x_;
        pendownPoint.y_ = pe.y_;
        int x = pe.x_;
        int y = pe.y_;

        // Works on a copy so iconRc_ itself keeps absolute coordinates for painting.
        Rect_ targetRc = new Rect_(this.iconRc_);
        targetRc.x_ -= viewRc.x_;
        targetRc.y_ -= viewRc.y_;
        if (targetRc.contains(x, y)) { // 点菜单icon的点击事件
            showAnimation = true;
            paintAnimation();
            return true;
        }
        int moduleCount = menuList.size();
        // Hidden options still have open-layout positions, so the isShowSubMenu check keeps an
        // invisible option from taking the touch.
        for (int i = 0; i < moduleCount; i++) {
            MenuOption docOption = menuList.get(i);
            targetRc.copy(docOption.position);
            targetRc.x_ -= viewRc.x_;
            targetRc.y_ -= viewRc.y_;
            if (targetRc.contains(x, y) && isShowSubMenu) { // 点击了子菜单上的点
                return true;
            }
        }
        return false;
    }
    
    /**
     * Marks exactly the option at index as selected and clears all others; an index outside the
     * list clears every selection.
     */
    private void setClickedIndex(int index) {
        int moduleCount = menuList.size();
        for (int i = 0; i < moduleCount; i++) {
            MenuOption docOption = menuList.get(i);
            if(i==index){
            	docOption.selected = true;
            }else{
            	docOption.selected = false;
            }
        }
    }

    /**
     * Sets penMove_ without consuming the move; the tap test in handlePenUpEvent uses distance
     * rather than this flag.
     */
    @Override
	public boolean handlePenMoveEvent(PenMoveEvent pe) {
    	penMove_ = true;
		return false;
	}
    
	/**
	 * Treats the release as a tap only if it stays within one overlay width of the pen-down on
	 * both axes. For example, with overlay 40 a release 50 px to the side returns false without
	 * acting. A tap on a visible option selects it, closes the menu without a slide and runs its
	 * action.
	 */
	@Override
	public boolean handlePenUpEvent(PenUpEvent pe) {
		
		if (isOutOfControl(pe.x_, pe.y_))
		{
            return true;
		}
		
		// A release outside the view has already returned true before this point, so the drag
		// tolerance only applies inside.
		boolean movedTooFar = false;
		int pMdis = subIconOverlayWidth;
		if (Math.abs(pe.x_ - pendownPoint.x_) > pMdis)
		{
			movedTooFar = true;
		}
		if (Math.abs(pe.y_ - pendownPoint.y_) > pMdis)
		{
			movedTooFar = true;
		}
		pendownPoint.set(0, 0);
		if (movedTooFar)
		{
			return false;
		}
		
        int x = pe.x_;
        int y = pe.y_;

        // A release on the icon is consumed with no action, because the slide already began on
        // pen-down.
        Rect_ targetRc = new Rect_(this.iconRc_);
        
        targetRc.x_ -= viewRc.x_;
        targetRc.y_ -= viewRc.y_;
        if (targetRc.contains(x, y)) { // 点菜单icon的点击事件
            return true;
        }
        int moduleCount = menuList.size();
        for (int i = 0; i < moduleCount; i++) {
            MenuOption docOption = menuList.get(i);
            targetRc.copy(docOption.position);
            targetRc.x_ -= viewRc.x_;
            targetRc.y_ -= viewRc.y_;
            // The state is changed and a repaint is requested before execAction, so the selected
            // icon shows even if the link opens a new page.
            if (targetRc.contains(x, y) && isShowSubMenu) { // 点击了子菜单上的点
                isShowSubMenu = false;
                setClickedIndex(i);
                EventObj.InvalidatePageEvent invalidateEvent = new EventObj.InvalidatePageEvent();
                invalidateEvent.rc = null;
                invalidateEvent.page = getPage();
                GaeaMain.getInstance().invalidate(invalidateEvent);
                execAction(docOption);
                return true;
            }
        }
        return false;
    }
	
	/**
	 * Opens the option's href. An option with no href does nothing; otherwise the URL is resolved
	 * against the page, popContextmenu may take it, and if not, a link is built with the option's
	 * target type and the page's charset and handed to the page.
	 */
	void execAction(MenuOption item){
		if (item.href_ == null || item.href_.length() <= 0)
		{
			return;
		}
		String _href = getUrlPath(item.href_, "");
		HtmlPage page = getPage();
		if (popContextmenu(_href))
		{
			return;
		}
		
		// An empty target_, as from markup without a target, is passed through
		// Utils.getTargetTypebyString unchanged.
		AttributeLink attLink = getOnClickLink(_href, "","",Utils.getTargetTypebyString(item.target_));
		attLink.directcharset_ = charset_;
		
		if (attLink != null)
		{
			page.handleLinkOpen(attLink, this, false, GaeaMain.context_);
		}
	}

    /**
     * Releases images and recycles the rotated bitmap; menuList is set to null, so the view must
     * not be painted or touched again after this.
     */
    @Override
    public void dispose() {
        super.dispose();
        icon = null;
        icon_overlay = null;
        if (animationIcon != null) {
        	animationIcon.recycle();
        	animationIcon = null;
        }
        if(menuList!=null){
            menuList.clear();
            menuList = null;
        }
    }
}
