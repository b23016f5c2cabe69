/*
 * A list item that can be dragged sideways to reveal up to two action buttons on its right edge
 * (content moved left, scrollXPos_ negative) or up to two on its left edge (content moved right,
 * scrollXPos_ positive). Each button has its own text, link, target, colors and font. The pen
 * handlers move scrollXPos_ during a drag, clamped to the total button width of the side being
 * revealed. On release they either choose a settle state or, for a tap, run the tapped button's
 * link. paint draws the revealed buttons, calls doAnimation to step scrollXPos_ toward the chosen
 * state, and then draws the inherited content shifted by scrollXPos_. setSize must run before
 * painting because it computes the button widths.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Point;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlIds;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

public class SliplistItemView extends LineItemView {

	// 滑动过程中的前一次的坐标
	Point lastPenDown_ = new Point();
	/**
	 * lastPenDown_ keeps the gesture's start point and is used for the total drag distance on
	 * release. lastPenMove_ advances on every applied move, so each move adds only the delta since
	 * the previous one.
	 */
	Point lastPenMove_ = new Point();
	// 最右边滚动文字区域
	Rect_ rstextBackGroundRect1_ = new Rect_();
	/**
	 * Background rects get their width in setSize but their x, y and height only in the paint
	 * methods, in item-relative coordinates. The pen handlers hit-test against whatever layout the
	 * last paint produced.
	 */
	Rect_ rstextBackGroundRect2_ = new Rect_();
	// 最左边滚动文字区域
	Rect_ lstextBackGroundRect1_ = new Rect_();
	Rect_ lstextBackGroundRect2_ = new Rect_();
	// 滚动文字
	Rect_ rstextRect1_ = new Rect_();
	/**
	 * Text rects cache the measured text size the first time a button is drawn; only their
	 * position is recomputed on later paints.
	 */
	Rect_ rstextRect2_ = new Rect_();
	Rect_ lstextRect1_ = new Rect_();
	Rect_ lstextRect2_ = new Rect_();

	// 四个字符单独设置一些属性(严格来说应该是四个SliplistitemView的子类)
	String lsliptext1_;
	/**
	 * Each button is described by a text, href, target and font. An empty text means the button is
	 * absent and gets no width in setSize.
	 */
	String lsliptext1Href_;
	String lsliptext1Target_;
	Font lsliptext1Font_;
	String lsliptext2_;
	String lsliptext2Href_;
	String lsliptext2Target_;
	Font lsliptext2Font_;

	String rsliptext1_;
	String rsliptext1Href_;
	String rsliptext1Target_;
	Font rsliptext1Font_;
	String rsliptext2_;
	String rsliptext2Href_;
	String rsliptext2Target_;
	Font rsliptext2Font_;

	/**
	 * Background colors come from the skin in loadSkin; loadCss then overrides them only where the
	 * element's CSS gives a value.
	 */
	int lslip1TextBackGroundColor_;
	int lslip2TextBackGroundColor_;
	int rslip1TextBackGroundColor_;
	int rslip2TextBackGroundColor_;

	int lslip1TextColor_;
	int lslip2TextColor_;
	int rslip1TextColor_;
	int rslip2TextColor_;

	// 文字与背景边缘的间距
	int dis_;
	// 是否处在点击状态
	boolean isPressdown_;
	// 是否上下滑动了
	boolean isSlipUp = false;

	// 右边(左边)文字总长度
	int rstextwidth_;
	/**
	 * Sums of the button widths per side, rebuilt in setSize. rstextwidth_ bounds how far negative
	 * scrollXPos_ may go, and lstextwidth_ bounds how far positive. When both are zero, horizontal
	 * dragging is disabled.
	 */
	int lstextwidth_;

	/**
	 * lastStatus_ records which side was open at pen down, taken from the sign of scrollXPos_.
	 * status_ drives doAnimation, and NULL means no animation is pending.
	 */
	SLIPLISTITEMSTATUS lastStatus_;
	SLIPLISTITEMSTATUS status_ = SLIPLISTITEMSTATUS.SLIPLISTITEMSTATUS_NULL;
	// 滚动的位置
	int scrollXPos_ = 0;
	/**
	 * MOVELEFT animates to -rstextwidth_ (right buttons shown), MOVERIGHT to +lstextwidth_ (left
	 * buttons shown), and NORMAL back to 0. In this class SHOWLEFT and SHOWRIGHT are only assigned
	 * to lastStatus_.
	 */
	protected enum SLIPLISTITEMSTATUS {
		SLIPLISTITEMSTATUS_NULL, SLIPLISTITEMSTATUS_MOVELEFT, SLIPLISTITEMSTATUS_MOVERIGHT, SLIPLISTITEMSTATUS_NORMAL, SLIPLISTITEMSTATUS_SHOWLEFT, SLIPLISTITEMSTATUS_SHOWRIGHT
	}

	public SliplistItemView(Element el) {
		super(el);
		AttributeSet attributes = getAttributes();
		String type = attributes.getAttribute_Str(HtmlIds.ATTR_TYPE, "");
		if (type.equalsIgnoreCase("oneline")) {
			tpye_ = LINEITEM_TYPE_SLIPLISTONELINE;
		} else if (type.equalsIgnoreCase("twoline")) {
			tpye_ = LINEITEM_TYPE_SLIPLISTTWOLINE;
		}

		// The eight slip strings default to the empty string, so an attribute that is not given
		// yields a button that is absent rather than null.
		parseBaseAttribute();

		// 获取属性
		lsliptext1_ = attributes.getAttribute_Str(841,
				"");
		lsliptext1Href_ = attributes.getAttribute_Str(
				842, "");
		lsliptext1Target_ = attributes.getAttribute_Str(
				843, "");
		lsliptext2_ = attributes.getAttribute_Str(844,
				"");
		lsliptext2Href_ = attributes.getAttribute_Str(
				845, "");
		lsliptext2Target_ = attributes.getAttribute_Str(
				846, "");

		rsliptext1_ = attributes.getAttribute_Str(835,
				"");
		rsliptext1Href_ = attributes.getAttribute_Str(
				836, "");
		rsliptext1Target_ = attributes.getAttribute_Str(
				837, "");
		rsliptext2_ = attributes.getAttribute_Str(838,
				"");
		rsliptext2Href_ = attributes.getAttribute_Str(
				839, "");
		rsliptext2Target_ = attributes.getAttribute_Str(
				840, "");

		// 一些绘制固定参数的赋值
		dis_ = Utils.changeDipToPx(16);
		isPressdown_ = false;

		// This must run in the constructor because loadSkin creates the four fonts, and loadCss
		// (called from setSize) reads their size_ as its default.
		loadSkinStyle();
	}

	@Override
	public void loadSkinStyle() {
		// The skin is looked up by this view's tag id, the page's app id and the element's class
		// attribute. The base class applies the general style, and loadSkin then fills the button
		// colors and fonts.
		HtmlPage page = getPage();		
		int tagid = SkinManager.getInstance().getTagid(this);
		String classname = getAttributes().getAttribute_Str(
				HtmlIds.ATTR_CLASS, "");
		SkinManager.SkinInfo info = SkinManager.getInstance()
				.getControlSkinInfo(tagid, page.appid_, classname);
		super.loadSkinStyle(info);
		loadSkin(info);
	}

	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		// Both points start at the press position, so the first move delta and the release
		// distance are measured from here. isPressdown_ is what lets handlePenMoveEvent accept
		// moves.
		lastPenDown_.x = event.x_;
		lastPenDown_.y = event.y_;
		lastPenMove_.x = event.x_;
		lastPenMove_.y = event.y_;
		penDown_ = false;
		penMove_ = false;
		isPressdown_ = true;
		if (scrollXPos_ < 0)
			lastStatus_ = SLIPLISTITEMSTATUS.SLIPLISTITEMSTATUS_SHOWRIGHT;
		else if (scrollXPos_ > 0)
			lastStatus_ = SLIPLISTITEMSTATUS.SLIPLISTITEMSTATUS_SHOWLEFT;
		else
			lastStatus_ = SLIPLISTITEMSTATUS.SLIPLISTITEMSTATUS_NULL;

		// The content rect is built in item-relative coordinates and shifted by scrollXPos_. For
		// example, with width 480 and scrollXPos_ -120 it spans x -120..360, so a press at x 400
		// lands in the right button area.
		Rect_ rc = new Rect_();
		rc.copy(viewRc);
		rc.x_ = 0;
		rc.y_ = 0;

		// point is in normal rect
		rc.x_ += scrollXPos_;
		if (rc.contains(event.x_, event.y_)) {
			// Only a press on content while the item is fully closed goes to the superclass. A
			// press on content while open is kept here, so pen up can close the item instead.
			if (scrollXPos_ == 0) {
				return super.handlePenDownEvent(event);
			}
		} else {
			// point is slip rect
			if (rstextBackGroundRect1_.contains(event.x_, event.y_)) {

			} else if (rstextBackGroundRect2_.contains(event.x_, event.y_)) {

			} else if (lstextBackGroundRect1_.contains(event.x_, event.y_)) {

			} else if (lstextBackGroundRect2_.contains(event.x_, event.y_)) {

			}
		}
		// Every other press, including one on a button, is consumed; buttons act only on pen up.
		return true;
	}

	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		// Clears the vertical-scroll latch set in handlePenMoveEvent so the next gesture starts
		// unlocked.
		isSlipUp = false;
		if (penMove_) {
			// A drag shorter than a tenth of the width snaps back. With width 480 the threshold is
			// 48: a drag of -30 gives NORMAL. A drag of -100 from closed gives MOVELEFT. A drag of
			// +100 while the right side was open gives NORMAL, which closes the item rather than
			// jumping to the left buttons.
			int dx = event.x_ - lastPenDown_.x;
			int width = viewRc.width_;
			if (Math.abs(dx) < width / 10) {
				status_ = SLIPLISTITEMSTATUS.SLIPLISTITEMSTATUS_NORMAL;
			} else {
				if (dx >= 0) {
					if (lastStatus_ == SLIPLISTITEMSTATUS.SLIPLISTITEMSTATUS_SHOWRIGHT) {
						status_ = SLIPLISTITEMSTATUS.SLIPLISTITEMSTATUS_NORMAL;
					} else {
						status_ = SLIPLISTITEMSTATUS.SLIPLISTITEMSTATUS_MOVERIGHT;
					}
				} else {
					if (lastStatus_ == SLIPLISTITEMSTATUS.SLIPLISTITEMSTATUS_SHOWLEFT) {
						status_ = SLIPLISTITEMSTATUS.SLIPLISTITEMSTATUS_NORMAL;
					} else {
						status_ = SLIPLISTITEMSTATUS.SLIPLISTITEMSTATUS_MOVELEFT;
					}
				}
			}
			penMove_ = false;
			penDown_ = false;
			isPressdown_ = false;

			// Only the state is set here; invalidate leads to paint, which calls doAnimation each
			// frame until the target is reached.
			invalidate();
		} else {
			// This path handles a tap with no horizontal drag, using the same shifted content rect
			// as pen down.
			Rect_ rc = new Rect_();
			rc.copy(viewRc);
			rc.x_ = 0;
			rc.y_ = 0;

			rc.x_ += scrollXPos_;
			if (rc.contains(event.x_, event.y_)) {
				if (scrollXPos_ == 0) {
					return super.handlePenUpEvent(event);
				}
				// A tap on content while a side is open just starts closing the item.
				status_ = SLIPLISTITEMSTATUS.SLIPLISTITEMSTATUS_NORMAL;
				invalidate();
			} else {
				// point is slip rect
				if (rstextBackGroundRect1_.contains(event.x_, event.y_)) {
					execHref(rsliptext1Href_, rsliptext1Target_);
					status_ = SLIPLISTITEMSTATUS.SLIPLISTITEMSTATUS_NORMAL;
					invalidate();
				} else if (rstextBackGroundRect2_.contains(event.x_, event.y_)) {
					execHref(rsliptext2Href_, rsliptext2Target_);
					status_ = SLIPLISTITEMSTATUS.SLIPLISTITEMSTATUS_NORMAL;
					invalidate();
				} else if (lstextBackGroundRect1_.contains(event.x_, event.y_)) {
					execHref(lsliptext1Href_, lsliptext1Target_);
					status_ = SLIPLISTITEMSTATUS.SLIPLISTITEMSTATUS_NORMAL;
					invalidate();
				} else if (lstextBackGroundRect2_.contains(event.x_, event.y_)) {
					execHref(lsliptext2Href_, lsliptext2Target_);
					status_ = SLIPLISTITEMSTATUS.SLIPLISTITEMSTATUS_NORMAL;
					invalidate();
				}
			}

			penMove_ = false;
			penDown_ = false;
			isPressdown_ = false;
		}
		return true;
	}

	@Override
	public boolean handlePenMoveEvent(PenMoveEvent event) {
		// Returning false leaves the move to other handlers. This happens when the item is
		// read-only or disabled, when no press was recorded here, or when there are no buttons at
		// all.
		if (isReadOnly_ || isDisabled_) {
			return false;
		}

		if (!isPressdown_)
			return false;

		if (rstextwidth_ > 0 || lstextwidth_ > 0) {
			int dy = event.y_ - lastPenMove_.y;
			int dx = event.x_ - lastPenMove_.x;
			// The first move that is more vertical than horizontal latches isSlipUp. After that,
			// every move returns false until pen up, so a vertical list scroll cannot also slide
			// the item.
			if (Math.abs(dy) > Math.abs(dx) || isSlipUp) {
				isSlipUp = true;
				return false;
			}

			// Moves of 3 px or less are consumed without scrolling. lastPenMove_ is not advanced
			// yet, so small moves add up until they pass the threshold.
			if (Math.abs(dx) > 3) {
				penMove_ = true;
			}

			if (!penMove_) {
				return true;
			}

			// Example: rstextwidth_ 200, lstextwidth_ 0, scrollXPos_ -190 and dx -30 give -220,
			// which is clamped to -200. With no left buttons, any positive position is forced back
			// to 0, so a side without buttons can never be revealed.
			scrollXPos_ += dx;

			if (rstextwidth_ > 0 && scrollXPos_ < -rstextwidth_) {
				scrollXPos_ = -rstextwidth_;
			} else if (lstextwidth_ > 0 && scrollXPos_ > lstextwidth_) {
				scrollXPos_ = lstextwidth_;
			} else {

				if (rstextwidth_ <= 0 && scrollXPos_ <= 0) {
					scrollXPos_ = 0;
				}

				if (lstextwidth_ <= 0 && scrollXPos_ >= 0) {
					scrollXPos_ = 0;
				}
			}

			lastPenMove_.x = event.x_;
			lastPenMove_.y = event.y_;
			invalidate();
		} else {
			return false;
		}
		return true;
	}

	@Override
	public void setSize(int width, int height, int x, int y, Context context) {
		Graphic gr = GaeaMain.getGraphic();

		// The totals are rebuilt from zero on every layout, so a changed text or CSS width is
		// never added on top of the old sum.
		rstextwidth_ = 0;
		lstextwidth_ = 0;

		// Runs first so the CSS fonts are current before the text widths are measured below.
		loadCss();

		// right text1 size
		if (rsliptext1_ != null && rsliptext1_.length() > 0) {
			// A CSS width of -1 means none was given, and the width falls back to the measured
			// text plus padding on both sides. Any other value is used as given, including widths
			// relative to the item width passed in.
			int tw1 = cssTable_.getLength(width, "rslip1-width");
			if (tw1 != -1) {
				rstextwidth_ += tw1;
				rstextBackGroundRect1_.width_ = tw1;
			} else {
				int textRealWidth = gr.measureTextWidth(rsliptext1Font_,
						rsliptext1_)
						+ 2 * dis_;
				rstextwidth_ += textRealWidth;
				rstextBackGroundRect1_.width_ = textRealWidth;
			}
		}

		// right text2 size
		if (rsliptext2_ != null && rsliptext2_.length() > 0) {
			int tw2 = cssTable_.getLength(width, "rslip2-width");
			if (tw2 != -1) {
				rstextwidth_ += tw2;
				rstextBackGroundRect2_.width_ = tw2;
			} else {
				int textRealWidth = gr.measureTextWidth(rsliptext2Font_,
						rsliptext2_)
						+ 2 * dis_;
				rstextwidth_ += textRealWidth;
				rstextBackGroundRect2_.width_ = textRealWidth;
			}
		}

		// left text1 size
		if (lsliptext1_ != null && lsliptext1_.length() > 0) {
			int tw1 = cssTable_.getLength(width, "lslip1-width");
			if (tw1 != -1) {
				lstextwidth_ += tw1;
				lstextBackGroundRect1_.width_ = tw1;
			} else {
				int textRealWidth = gr.measureTextWidth(lsliptext1Font_,
						lsliptext1_)
						+ 2 * dis_;
				lstextwidth_ += textRealWidth;
				lstextBackGroundRect1_.width_ = textRealWidth;
			}
		}

		// left text2 size
		if (lsliptext2_ != null && lsliptext2_.length() > 0) {
			int tw2 = cssTable_.getLength(width, "lslip2-width");
			if (tw2 != -1) {
				lstextwidth_ += tw2;
				lstextBackGroundRect2_.width_ = tw2;
			} else {
				int textRealWidth = gr.measureTextWidth(lsliptext2Font_,
						lsliptext2_)
						+ 2 * dis_;
				lstextwidth_ += textRealWidth;
				lstextBackGroundRect2_.width_ = textRealWidth;
			}
		}

		// The superclass is sized last, after the button widths are final.
		super.setSize(width, height, x, y, context);
		return;
	}

	@Override
	public void paint(Graphic gr, Rect_ rc, Context context, EventObj.DrawViewEvent drawev) {

		// 保存矩形区域
		Rect_ curRect = gr.getClipBounds();
		// Everything drawn here is limited to the visible part of rc, and the clip and canvas
		// state are restored at the end.
		Rect_ rect = Rect_.Intersect(curRect, rc);
		int save = gr.getCanvas().save();

		// 先画滑动区域的文字背景
		onPaintRslipBtn(gr, rc);
		onPaintLslipBtn(gr, rc);

		// 设置剪切区域
		gr.setClip(rect, getPage());

		// 滑动进行时候的回调
		doAnimation();

		// The inherited item is drawn into a copy of rc moved by scrollXPos_; rc itself is left
		// unchanged for the caller.
		Rect_ new_rect = new Rect_(rc);
		new_rect.x_ += scrollXPos_;

		Log.e("&&&&**==rect.x_=" + new_rect.x_);
		// 画视图
		super.paint(gr, new_rect, context, drawev);

		// 恢复图形
		gr.restoreClip(curRect, getPage());
		gr.getCanvas().restoreToCount(save);

	}

	// 从css读一些特定属性
	public void loadCss() {
		// lefeline1字体颜色
		lslip1TextColor_ = cssTable_.getColor("lslip1-color", lslip1TextColor_, true);

		// lefeline2字体颜色
		lslip2TextColor_ = cssTable_.getColor("lslip2-color", lslip2TextColor_, true);

		// rightline1字体颜色
		rslip1TextColor_ = cssTable_.getColor("rslip1-color", rslip1TextColor_, true);

		// rightline2字体颜色
		rslip2TextColor_ = cssTable_.getColor("rslip2-color", rslip2TextColor_, true);

		// lefeline1字体背景颜色
		lslip1TextBackGroundColor_ = cssTable_.getColor(
				"lslip1-background-color", lslip1TextBackGroundColor_, true);

		// lefeline2字体背景颜色
		lslip2TextBackGroundColor_ = cssTable_.getColor(
				"lslip2-background-color", lslip2TextBackGroundColor_, true);

		// rightline1字体背景颜色
		rslip1TextBackGroundColor_ = cssTable_.getColor(
				"rslip1-background-color", rslip1TextBackGroundColor_, true);

		// rightline2字体背景颜色
		rslip2TextBackGroundColor_ = cssTable_.getColor(
				"rslip2-background-color", rslip2TextBackGroundColor_, true);

		// Each font is rebuilt using its current size as the default. This only works after
		// loadSkin has created the fonts, and it makes a missing CSS size keep the skin's size.
		boolean isNewApp = isNewApp();
		// lefeline1字体
		lsliptext1Font_ = ResMng.gInstance_.getFont(fontWeight | cssTable_.getFontStyle(), cssTable_.getFontSize("lslip1-font-size", lsliptext1Font_.size_, isNewApp));

		// lefeline2字体
		lsliptext2Font_ = ResMng.gInstance_.getFont(fontWeight | cssTable_.getFontStyle(), cssTable_.getFontSize("lslip2-font-size", lsliptext2Font_.size_, isNewApp));

		// rightfeline1字体
		rsliptext1Font_ = ResMng.gInstance_.getFont(fontWeight | cssTable_.getFontStyle(), cssTable_.getFontSize("rslip1-font-size", rsliptext1Font_.size_, isNewApp));

		// rightline2字体
		rsliptext2Font_ = ResMng.gInstance_.getFont(fontWeight | cssTable_.getFontStyle(), cssTable_.getFontSize("rslip2-font-size", rsliptext2Font_.size_, isNewApp));
	}

	/**
	 * Sets skin defaults before any CSS is applied. Colors fall back to 0, and font sizes fall
	 * back to defFontSize_ when the skin gives none.
	 */
	public void loadSkin(SkinManager.SkinInfo info) {
		// lefeline1字体颜色
		lslip1TextColor_ = info.cssTable.getColor("lslip1-color", 0, true);

		// lefeline2字体颜色
		lslip2TextColor_ = info.cssTable.getColor("lslip2-color", 0, true);

		// rightline1字体颜色
		rslip1TextColor_ = info.cssTable.getColor("rslip1-color", 0, true);

		// rightline2字体颜色
		rslip2TextColor_ = info.cssTable.getColor("rslip2-color", 0, true);

		// lefeline1字体背景颜色
		lslip1TextBackGroundColor_ = info.cssTable.getColor(
				"lslip1-background-color", 0, true);

		// lefeline2字体背景颜色
		lslip2TextBackGroundColor_ = info.cssTable.getColor(
				"lslip2-background-color", 0, true);

		// rightline1字体背景颜色
		rslip1TextBackGroundColor_ = info.cssTable.getColor(
				"rslip1-background-color", 0, true);

		// rightline2字体背景颜色
		rslip2TextBackGroundColor_ = info.cssTable.getColor(
				"rslip2-background-color", 0, true);

		boolean isNewApp = isNewApp();
		// lefeline1字体
		lsliptext1Font_ = ResMng.gInstance_.getFont(fontWeight | info.cssTable.getFontStyle(), info.cssTable.getFontSize("lslip1-font-size", defFontSize_, isNewApp));

		// lefeline2字体
		lsliptext2Font_ = ResMng.gInstance_.getFont(fontWeight | info.cssTable.getFontStyle(), info.cssTable.getFontSize("lslip2-font-size", defFontSize_, isNewApp));

		// rightfeline1字体
		rsliptext1Font_ = ResMng.gInstance_.getFont(fontWeight | info.cssTable.getFontStyle(), info.cssTable.getFontSize("rslip1-font-size", defFontSize_, isNewApp));

		// rightline2字体
		rsliptext2Font_ = ResMng.gInstance_.getFont(fontWeight | info.cssTable.getFontStyle(), info.cssTable.getFontSize("rslip2-font-size", defFontSize_, isNewApp));
	}

	public void onPaintRslipBtn(Graphic graphic, Rect_ rc) {

		// Right buttons are drawn only while the content is shifted left.
		if (scrollXPos_ >= 0)
			return;

		// 找到可以滑动的矩形区域(最大矩形除普通的矩形视图区域)
		this.rstextBackGroundRect1_.x_ = rc.width_ - this.rstextBackGroundRect1_.width_;
		this.rstextBackGroundRect1_.y_ = 0;
		this.rstextBackGroundRect1_.height_ = rc.height_;

		this.rstextBackGroundRect2_.x_ = this.rstextBackGroundRect1_.x_ - this.rstextBackGroundRect2_.width_;
		this.rstextBackGroundRect2_.y_ = 0;
		this.rstextBackGroundRect2_.height_ = rc.height_;

		Rect_ realShowRect = new Rect_();

		// 需要滚动的区域
		Rect_ needClipRect = new Rect_();
		// The strip uncovered by the shifted content runs from the right edge plus scrollXPos_ to
		// the right edge. For example, with rc.x_ 0, width 480 and scrollXPos_ -100, it has x 380
		// and width 100.
		needClipRect.x_ = rc.x_ + rc.width_ + scrollXPos_;
		needClipRect.width_ = rc.x_ + rc.width_ - needClipRect.x_;
		needClipRect.height_ = rc.height_;
		needClipRect.y_ = rc.y_;

		// 保存矩形区域
		Rect_ curRect = graphic.getClipBounds();
		Rect_ rect = Rect_.Intersect(curRect, rc);
		int save = graphic.getCanvas().save();

		// 设置剪切区域
		graphic.setClip(rect, getPage());

		// 第一个文字区域的绝对位置
		Rect_ rRealTextRect1 = new Rect_(this.rstextBackGroundRect1_);
		// Buttons are anchored to the strip's left edge so they slide in with the content. With
		// button 2 present (width 60), button 2 starts at 380 and button 1 at 440; without it,
		// button 1 starts at 380.
		if (rsliptext2_ != null && rsliptext2_.length() > 0) {
			rRealTextRect1.x_ = needClipRect.x_ + this.rstextBackGroundRect2_.width_;
		} else {
			rRealTextRect1.x_ = needClipRect.x_;
		}
		rRealTextRect1.y_ += rc.y_;

		// 判断是否需要画出第一个背景
		realShowRect = Rect_.Intersect(needClipRect, rRealTextRect1);
		// A button is drawn only if it overlaps the uncovered strip. The clip set above trims any
		// part that extends past rc.
		if (realShowRect.width_ > 0 && realShowRect.height_ > 0) {

			// 文字背景
			graphic.drawRoundRect(rRealTextRect1, rslip1TextBackGroundColor_,0,0, Paint.Style.FILL);
			// The rect is zoomed by -dis_, the same padding added per side in setSize, before the
			// text is centered in it.
			rRealTextRect1.zoom(-dis_);

			//画文字
			if(rstextRect1_.width_<=0)
			{
				rstextRect1_.width_ = graphic.measureTextWidth(
						rsliptext1Font_, rsliptext1_);
				rstextRect1_.height_ = graphic
						.measureSinglelineTextHeight(rsliptext1Font_);
			}

			// Centers the text in the rect. For example, an inner width of 100 with 60 px of text
			// puts the text 20 px in from the left.
			rstextRect1_.x_ = rRealTextRect1.x_
					+ (rRealTextRect1.width_ - rstextRect1_.width_) / 2;
			rstextRect1_.y_ = rRealTextRect1.y_
					+ (rRealTextRect1.height_ - rstextRect1_.height_) / 2;
			graphic.drawMultiString(rsliptext1_,
					rslip1TextColor_, rstextRect1_, 0, 50,
					rsliptext1Font_, -1, null);
		}

		// 第二个文字区域的绝对位置
		Rect_ rRealTextRect2 = new Rect_(this.rstextBackGroundRect2_);
		// Button 2 always starts at the strip's left edge, so it slides in first.
		rRealTextRect2.x_ = needClipRect.x_;
		rRealTextRect2.y_ += rc.y_;


		realShowRect = Rect_.Intersect(needClipRect, rRealTextRect2);
		if (realShowRect.width_ > 0 && realShowRect.height_ > 0) {

			// 文字背景
			graphic.drawRoundRect(rRealTextRect2, rslip2TextBackGroundColor_,0,0, Paint.Style.FILL);
			rRealTextRect2.zoom(-dis_);
			
			//画文字
			if(rstextRect2_.width_<=0)
			{
				rstextRect2_.width_ = graphic.measureTextWidth(
						rsliptext2Font_, rsliptext2_);
				rstextRect2_.height_ = graphic
						.measureSinglelineTextHeight(rsliptext2Font_);
			}
			
			rstextRect2_.x_ = rRealTextRect2.x_
					+ (rRealTextRect2.width_ - rstextRect2_.width_) / 2;
			rstextRect2_.y_ = rRealTextRect2.y_
					+ (rRealTextRect2.height_ - rstextRect2_.height_) / 2;
			graphic.drawMultiString(rsliptext2_,
					rslip2TextColor_, rstextRect2_, 0, 50,
					rsliptext2Font_, -1, null);
		}

		// 恢复图形
		graphic.restoreClip(curRect, getPage());
		graphic.getCanvas().restoreToCount(save);
	}

	public void onPaintLslipBtn(Graphic graphic, Rect_ rc) {
		// 类似onPaintRslipBtn，唯一区别就是需要剪切的矩形区域(这里画第一个和第二个文字的时候需要合理的定位)
		if (scrollXPos_ <= 0)
			return;

		// 找到可以滑动的矩形区域(最大矩形除普通的矩形视图区域)
		this.lstextBackGroundRect1_.x_ = 0;
		this.lstextBackGroundRect1_.y_ = 0;
		this.lstextBackGroundRect1_.height_ = rc.height_;

		this.lstextBackGroundRect2_.x_ = this.lstextBackGroundRect1_.x_ + this.lstextBackGroundRect1_.width_;
		this.lstextBackGroundRect2_.y_ = 0;
		this.lstextBackGroundRect2_.height_ = rc.height_;

		Rect_ realShowRect = new Rect_();

		// 需要滚动的区域
		Rect_ needClipRect = new Rect_();
		// Example: rc.x_ 0, button 1 width 100, button 2 width 80 and scrollXPos_ 180 give
		// needClipRect x 100 and width 180.
		if (lsliptext2_ != null && lsliptext2_.length() > 0) {
			needClipRect.x_ = rc.x_ - this.lstextBackGroundRect2_.width_ + scrollXPos_;
		} else {
			needClipRect.x_ = rc.x_ - this.lstextBackGroundRect1_.width_ + scrollXPos_;
		}
		needClipRect.width_ = scrollXPos_;
		needClipRect.height_ = rc.height_;
		needClipRect.y_ = rc.y_;

		// 保存矩形区域
		Rect_ curRect = graphic.getClipBounds();
		Rect_ rect = Rect_.Intersect(curRect, rc);
		int save = graphic.getCanvas().save();

		// 设置剪切区域
		graphic.setClip(rect, getPage());

		// 第一个文字区域的绝对位置
		Rect_ rRealTextRect1 = new Rect_(this.lstextBackGroundRect1_);
		// In that example, button 1 starts at 100 and overlaps the strip. It is then moved back by
		// its own width to 0, and button 2 is drawn at 100..180.
		rRealTextRect1.x_ = needClipRect.x_;
		rRealTextRect1.y_ += rc.y_;
		rRealTextRect1.height_ = rc.height_;

		realShowRect = Rect_.Intersect(needClipRect, rRealTextRect1);
		// As on the right side, a button is drawn only when it overlaps needClipRect.
		if (realShowRect.width_ > 0 && realShowRect.height_ > 0) {
			
			// With only button 1, needClipRect already starts at rc.x_ - width + scrollXPos_, so
			// no further shift is needed.
			if (lsliptext2_ != null && lsliptext2_.length() > 0) {
				rRealTextRect1.x_ = needClipRect.x_ - this.lstextBackGroundRect1_.width_ ;
			}

			// 文字背景
			graphic.drawRoundRect(rRealTextRect1, lslip1TextBackGroundColor_,0,0, Paint.Style.FILL);
			rRealTextRect1.zoom(-dis_);

			//画文字
			if(lstextRect1_.width_<=0)
			{
				lstextRect1_.width_ = graphic.measureTextWidth(
						lsliptext1Font_, lsliptext1_);
				lstextRect1_.height_ = graphic
						.measureSinglelineTextHeight(lsliptext1Font_);
			}
		
			lstextRect1_.x_ = rRealTextRect1.x_
					+ (rRealTextRect1.width_ - lstextRect1_.width_) / 2;
			lstextRect1_.y_ = rRealTextRect1.y_
					+ (rRealTextRect1.height_ - lstextRect1_.height_) / 2;
			graphic.drawMultiString(lsliptext1_,
					lslip1TextColor_, lstextRect1_, 0, 50,
					lsliptext1Font_, -1, null);
		}

		// 第二个文字区域的绝对位置
		Rect_ rRealTextRect2 = new Rect_(this.lstextBackGroundRect2_);
		// Button 2 uses the strip's left edge directly, which puts it just right of the shifted
		// button 1.
		rRealTextRect2.x_ = needClipRect.x_;
		rRealTextRect2.y_ += rc.y_;
		rRealTextRect2.height_ = rc.height_;

		realShowRect = Rect_.Intersect(needClipRect, rRealTextRect2);
		if (realShowRect.width_ > 0 && realShowRect.height_ > 0) {

			// 文字背景
			graphic.drawRoundRect(rRealTextRect2, lslip2TextBackGroundColor_,0,0, Paint.Style.FILL);
			rRealTextRect2.zoom(-dis_);

			//画文字
			if(lstextRect2_.width_<=0)
			{
				lstextRect2_.width_ = graphic.measureTextWidth(
						lsliptext2Font_, lsliptext2_);
				lstextRect2_.height_ = graphic
						.measureSinglelineTextHeight(lsliptext2Font_);
			}
			lstextRect2_.x_ = rRealTextRect2.x_
					+ (rRealTextRect2.width_ - lstextRect2_.width_) / 2;
			lstextRect2_.y_ = rRealTextRect2.y_
					+ (rRealTextRect2.height_ - lstextRect2_.height_) / 2;
			graphic.drawMultiString(lsliptext2_,
					lslip2TextColor_, lstextRect2_, 0, 50,
					lsliptext2Font_, -1, null);
		}

		// 恢复图形
		graphic.restoreClip(curRect, getPage());
		graphic.getCanvas().restoreToCount(save);
	}

	// 动画回调
	public void doAnimation() {

		// Each call moves a tenth of the remaining distance, rounded up and at least 1 px.
		// invalidate keeps frames coming until the target is reached and status_ returns to NULL.
		// Example: rstextwidth_ 200 and scrollXPos_ -50 leave 150 to go, so the step is 15 and the
		// position becomes -65; the next step is ceil(13.5) = 14.
		if (status_ == SLIPLISTITEMSTATUS.SLIPLISTITEMSTATUS_MOVELEFT) {
			int dis = (int) Math.ceil((scrollXPos_ + this.rstextwidth_) / 10d);
			if (dis < 1) {
				dis = 1;
			}

			scrollXPos_ -= dis;
			if (scrollXPos_ <= -this.rstextwidth_) {
				scrollXPos_ = -this.rstextwidth_;
				status_ = SLIPLISTITEMSTATUS.SLIPLISTITEMSTATUS_NULL;
			}

			invalidate();
		} else if (status_ == SLIPLISTITEMSTATUS.SLIPLISTITEMSTATUS_MOVERIGHT) {

			// Same easing toward +lstextwidth_. The clamp guarantees the final frame lands exactly
			// on the bound.
			int dis = (int) Math.ceil((this.lstextwidth_ - scrollXPos_) / 10d);
			if (dis < 1) {
				dis = 1;
			}

			scrollXPos_ += dis;
			if (scrollXPos_ >= this.lstextwidth_) {
				scrollXPos_ = this.lstextwidth_;
				status_ = SLIPLISTITEMSTATUS.SLIPLISTITEMSTATUS_NULL;
			}

			invalidate();

		} else if (status_ == SLIPLISTITEMSTATUS.SLIPLISTITEMSTATUS_NORMAL) {
			// The sign picks the direction back to 0. At exactly 0 the 1 px minimum step makes the
			// position -1, which is clamped to 0, so the animation ends in one call.
			if (scrollXPos_ >= 0) {
				int dis = (int) Math.ceil(scrollXPos_ / 10d);
				if (dis < 1) {
					dis = 1;
				}

				scrollXPos_ -= dis;
				if (scrollXPos_ <= 0) {
					scrollXPos_ = 0;
					status_ = SLIPLISTITEMSTATUS.SLIPLISTITEMSTATUS_NULL;
				}

				invalidate();
			} else {
				// The item is open to the right buttons, so the position steps upward by a tenth
				// of the distance to 0, rounded up.
				int dis = (int) Math.ceil(-scrollXPos_ / 10d);
				if (dis < 1) {
					dis = 1;
				}

				scrollXPos_ += dis;
				if (scrollXPos_ >= 0) {
					scrollXPos_ = 0;
					status_ = SLIPLISTITEMSTATUS.SLIPLISTITEMSTATUS_NULL;
				}

				invalidate();
			}
		}
	}

	public void execHref(String href, String target) {
		HtmlPage page = getPage();
		AttributeSet atts = getAttributes();

		// An empty or null href does nothing, so a button without a link only closes the item.
		if ((href != null) && (href.length() > 0)) {
			String linkCont = getUrlPath(href);
			// A true result ends handling here, and the link is not opened.
			if (popContextmenu(linkCont)) {
				return;
			}
			// Only the target comes from the button. The name and type attributes are read from
			// this item's element and used for every button.
			short targetstyle = Utils.getTargetTypebyString(target);

			String name = atts.getAttribute_Str(357, "");
			String type = atts.getAttribute_Str(287, "");

			// The link carries the page's app id and this view's charset_, and is opened through
			// the page with the application context.
			AttributeLink link = getAttributeLink(
					linkCont, type, name, targetstyle);
			link.name_ = name;
			link.urltype_ = type;
			link.appID_ = getPage().appid_;
			link.directcharset_ = charset_;
			if (link != null) {
				Context cxt = GaeaMain.getContext();
				page.handleLinkOpen(link, this, false,cxt);
			}
		}
	}
}
