/*
 * Draws a pen-size slider panel: a translucent rounded background, a white track, a round thumb
 * and a preview dot sized to the current pen. Layout is computed once, on the first onDraw, from
 * the view's drawing rectangle and screemWidth. The private init() then takes the pen size and its
 * maximum from the InfoConstants given to setInfoConstants, so screemWidth and that setter must be
 * set before the view first draws. Each frame is painted into an offscreen bitmap through a
 * Graphic wrapper and copied onto the view canvas, shifted down by offset. onDestroy recycles the
 * bitmaps and clears the fields that drawing reads.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.util.DrawableUtil;
import com.welmerex.gaea.client.util.Utils;

public class PaintSliderView extends android.view.View {
	private Bitmap slider = null;
	private Bitmap sliderBlock = null;
	/**
	 * Read only on the first onDraw, where the menu width becomes min(screemWidth minus 20dp,
	 * 316dp). A value left at zero gives a negative width for the cache bitmap.
	 */
	public int screemWidth;
	public int maxPenSize_;
	public Rect_ brushProgressBarRect_;
	private Rect_ menuBarRect_;
	private Rect_ bgRect;
	public Rect_ brushPosRect_;
	public int penSize_;
	private Point topPoint = new Point();
	private Point leftPoint = new Point();
	private Point rightPoint = new Point();
	// 手写模式
	private int mode_;
	/**
	 * A value of -1 places the thumb in proportion to penSize_/maxPenSize_ from the menu's left
	 * edge. Any other value offsets it from the track start by getbrushPosRectX().
	 */
	public int brushPos_;
	public Point lastPoint_;
	/**
	 * Guards the one-time layout in onDraw. It is cleared only by init(Context).
	 */
	private boolean isInitial_;
	private Paint paint = new Paint();
	/**
	 * Vertical shift applied when the cache bitmap is copied onto the view canvas.
	 */
	private int offset = Utils.changeDipToPx(18);

	private Rect_ testPenSizePoint_;
	private Rect_ selectPenSizeBtnRect_;
	private Bitmap cacheBitmap;
	private Canvas cacheGcanvas;
	private Graphic graphic;
	/**
	 * When false, onDraw paints only the background rectangle.
	 */
	private boolean isShowSelectPenSizeMenu_;
	private InfoConstants infoConstants_;


	public PaintSliderView(Context context) {
		super(context);
		init(context);
	}

	public PaintSliderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Each bitmap is recycled only if it is present and not already recycled, so a second call
	 * does nothing to them.
	 */
	public void onDestroy() {
		if (slider != null && !slider.isRecycled()) {
			slider.recycle();
			slider = null;
		}

		if (sliderBlock != null && !sliderBlock.isRecycled()) {
			sliderBlock.recycle();
			sliderBlock = null;
		}

		if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
			cacheBitmap.recycle();
			cacheBitmap = null;
		}

		cacheGcanvas = null;

		graphic = null;

		menuBarRect_ = null;

		bgRect = null;

		topPoint = null;

		leftPoint = null;

		rightPoint = null;

		paint = null;

		testPenSizePoint_ = null;

		brushProgressBarRect_ = null;

		brushPosRect_ = null;

		selectPenSizeBtnRect_ = null;

		lastPoint_ = null;

		infoConstants_ = null;
	}

	/**
	 * The two drawables are decoded only when their fields are null. Clearing isInitial_ makes the
	 * next onDraw recompute the layout.
	 */
	private void init(Context c) {
		if (slider == null) {
			slider = DrawableUtil.drawabletoBitmap(GaeaMain.getContext()
					.getResources()
					.getDrawable(R.drawable.exmobi_dialog_bg));
		}
		if (sliderBlock == null) {
			sliderBlock = DrawableUtil.drawabletoBitmap(GaeaMain.getContext()
					.getResources()
					.getDrawable(R.drawable.exmobi_appinfobgfooter_applistview));
		}

		lastPoint_ = new Point();
		selectPenSizeBtnRect_ = new Rect_();
		isInitial_ = false;
		mode_ = InfoConstants.HANDWRITINGMODE_HANDWRITING;
	}

	public void setMode(int mode) {
		mode_ = mode;
	}

	public void setPenSize(int penSize) {
		penSize_ = penSize;
	}

	public void setSliderShow(boolean isShow) {
		isShowSelectPenSizeMenu_ = isShow;
	}

	/**
	 * Maps penSize_ linearly from [minSignBrushSize, maxSignBrushSize] onto the track width, then
	 * adds 20dp. Multiplying before dividing keeps integer precision. With a 444px track, limits 2
	 * and 10, pen 6 and a 20dp of 40px, the result is 444*4/8 + 40 = 262. Handwriting, graffiti,
	 * and sizes at or below the minimum give 0.
	 */
	private int getbrushPosRectX() {
		if (mode_ == InfoConstants.HANDWRITINGMODE_HANDWRITING
				|| mode_ == InfoConstants.HANDWRITINGMODE_GRAFFITI
				|| penSize_ <= InfoConstants.minSignBrushSize) {
			return 0;
		}

		return brushProgressBarRect_.width_
				* (penSize_ - InfoConstants.minSignBrushSize)
				/ (InfoConstants.maxSignBrushSize - InfoConstants.minSignBrushSize)
				+ Utils.changeDipToPx(20);
	}

	/**
	 * Requires menuBarRect_ and infoConstants_ to be set. In the image mode the pen starts at 5dp
	 * with the signature maximum, and any unlisted mode falls back to the graffiti limits.
	 */
	private void init() {
		if (mode_ == InfoConstants.HANDWRITINGMODE_HANDWRITING) {
			penSize_ = infoConstants_.getPenSize();
			maxPenSize_ = infoConstants_.getMaxPenSize();
		} else if (mode_ == InfoConstants.HANDWRITINGMODE_SIGNATURE) {
			penSize_ = infoConstants_.getSignPenSize();
			maxPenSize_ = infoConstants_.getMaxSignBrushSize();
		}else if(mode_ == InfoConstants.HANDWRITINGIMAGE){
			penSize_ = Utils.changeDipToPx(5);
			maxPenSize_ = infoConstants_.getMaxSignBrushSize();
		} else {
			penSize_ = infoConstants_.getMinGraffitiSize();
			maxPenSize_ = infoConstants_.getMaxGraffitiSize();
		}

		// The cache bitmap matches the menu bar exactly, so the copy in onDraw is one to one.
		cacheBitmap = Bitmap.createBitmap(menuBarRect_.width_,
				menuBarRect_.height_, Bitmap.Config.ARGB_8888);
		cacheGcanvas = new Canvas(cacheBitmap);

		graphic = new Graphic(GaeaMain.getContext(), menuBarRect_.width_,
				menuBarRect_.height_, cacheGcanvas);

		if (brushProgressBarRect_ == null) {
			brushProgressBarRect_ = new Rect_();
		}

		if (testPenSizePoint_ == null) {
			testPenSizePoint_ = new Rect_();
		}

		if (brushPosRect_ == null) {
			brushPosRect_ = new Rect_();
		}

		// Created only once, so a later change to the menu size does not resize it. It starts 4px
		// down and stops 20dp short of the bottom.
		if (bgRect == null) {
			bgRect = new Rect_(0, 4, menuBarRect_.width_,
					menuBarRect_.height_ - Utils.changeDipToPx(20));
		}

		brushProgressBarRect_.x_ = menuBarRect_.x_ + Utils.changeDipToPx(24);
		brushProgressBarRect_.height_ = Utils.changeDipToPx(10);
		// Centres the 10dp track vertically within the background's height.
		brushProgressBarRect_.y_ = menuBarRect_.y_
				+ (bgRect.height_ - brushProgressBarRect_.height_) / 2;
		brushProgressBarRect_.width_ = Utils.changeDipToPx(222);

		brushPosRect_.width_ = Utils.changeDipToPx(20);
		brushPosRect_.height_ = brushPosRect_.width_;
		brushPosRect_.y_ = brushProgressBarRect_.y_
				+ brushProgressBarRect_.height_ / 2 - brushPosRect_.height_ / 2;
		if(brushPos_ == -1){
			// Example: penSize_ 5, maxPenSize_ 20 and a 444px track give 0.25*444 = 111px from the
			// menu's left edge. Half the thumb width is then subtracted, so the thumb's centre
			// sits on that point.
			brushPosRect_.x_ = (int) (menuBarRect_.x_ + (double)penSize_/(double)maxPenSize_*brushProgressBarRect_.width_)-brushPosRect_.width_/2;
		}else{
			brushPosRect_.x_ = brushProgressBarRect_.x_ + getbrushPosRectX();
		}

		testPenSizePoint_.y_ = brushProgressBarRect_.y_;

		int arrowSpace = Utils.changeDipToPx(10);
		int margin = Utils.changeDipToPx(6);
		
		selectPenSizeBtnRect_.width_ = Utils.changeDipToPx(32);
		selectPenSizeBtnRect_.height_ = selectPenSizeBtnRect_.width_;
		selectPenSizeBtnRect_.y_ = menuBarRect_.GetBottom()
				- Utils.changeDipToPx(20);
		selectPenSizeBtnRect_.x_ = margin;

		// These three points form a downward arrow under the pen-size button. The base runs from
		// centre minus 8dp to centre plus 8dp, and the apex sits arrowSpace below the button top.
		topPoint.x_ = selectPenSizeBtnRect_.x_
				+ selectPenSizeBtnRect_.width_ / 2 - arrowSpace / 2
				- Utils.changeDipToPx(3);
		topPoint.y_ = selectPenSizeBtnRect_.y_;

		leftPoint.x_ = selectPenSizeBtnRect_.x_
				+ selectPenSizeBtnRect_.width_ / 2 + arrowSpace / 2
				+ Utils.changeDipToPx(3);
		leftPoint.y_ = selectPenSizeBtnRect_.y_;

		rightPoint.x_ = selectPenSizeBtnRect_.x_
				+ selectPenSizeBtnRect_.width_ / 2;
		rightPoint.y_ = selectPenSizeBtnRect_.y_ + arrowSpace;
		if(mode_ == InfoConstants.HANDWRITINGIMAGE){
			// The image mode shifts the arrow by 250 raw pixels, not dp.
			topPoint.x_+=250;
			leftPoint.x_+=250;
			rightPoint.x_+=250;
		}
	}
	
	/**
	 * Draws onto the cache Graphic that onDraw passes in, after the background, so the track,
	 * thumb and preview appear on top of it.
	 */
	public void onPaintPenSizeMenu(Graphic graphic) {
		// 手键菜单没显示
		if (!isShowSelectPenSizeMenu_) {
			return;
		}

		// 填充进度条背景色
		graphic.drawRoundRect(brushProgressBarRect_, 0xFFFFFFFF,
				Utils.changeDipToPx(4), 0, Paint.Style.FILL);

		// 填充进度条位置
		graphic.fillEllipes(0xffffffff, brushPosRect_.x_, brushPosRect_.y_,
				brushPosRect_.GetRight(), brushPosRect_.GetBottom());

		int size = penSize_;
		if (mode_ == InfoConstants.HANDWRITINGMODE_GRAFFITI) {
			// Graffiti previews at twice the stored pen size.
			size = penSize_ * 2;
		}

		testPenSizePoint_.width_ = size;

		testPenSizePoint_.height_ = testPenSizePoint_.width_;
		// Centres the preview dot in the gap between the track's end and the background's right
		// edge. With a track ending at 500, a background ending at 600 and size 20, x is 500 +
		// (100-20)/2 = 540.
		testPenSizePoint_.x_ = brushProgressBarRect_.GetRight()
				+ (bgRect.GetRight() - brushProgressBarRect_.GetRight() - size)
				/ 2;
		testPenSizePoint_.y_ = brushPosRect_.y_
				- (testPenSizePoint_.height_ - brushPosRect_.height_) / 2;

		graphic.drawRoundFillCircle(testPenSizePoint_, 0xffffffff, 0,
				0xffffffff);
	}

	/**
	 * Toggles only between handwriting and graffiti, so any other mode becomes handwriting.
	 * penSize_ is not recomputed, because isInitial_ stays true, but the sizes stored in
	 * infoConstants_ are reset to their minimums.
	 */
	public void changeMode() {
		if (brushPosRect_ != null && brushProgressBarRect_ != null) {
			brushPosRect_.x_ = brushProgressBarRect_.x_;
		}

		if (mode_ == InfoConstants.HANDWRITINGMODE_HANDWRITING) {
			mode_ = InfoConstants.HANDWRITINGMODE_GRAFFITI;
		} else {
			mode_ = InfoConstants.HANDWRITINGMODE_HANDWRITING;
		}

		infoConstants_.setGraffitiPenSize(InfoConstants.minGraffiti);
		infoConstants_.setPenSize(InfoConstants.minBrushSize);
	}

	public void setWritingView(HandWritingView handWritingView) {
	}

	public void setInfoConstants(InfoConstants infoConstants){
		infoConstants_=infoConstants;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!isInitial_) {
			if (menuBarRect_ == null) {
				menuBarRect_ = new Rect_();
			}
			Rect rect = new Rect();
			getDrawingRect(rect);
			menuBarRect_.x_ = rect.left;
			menuBarRect_.y_ = rect.top;

			// For a 1080px screen at 3px per dp, 1080-60 = 1020 is capped at 948.
			menuBarRect_.width_ = Math.min(screemWidth
					- Utils.changeDipToPx(10) * 2,
					Utils.changeDipToPx(316));
			menuBarRect_.height_ = rect.bottom - rect.top;
			init();
			isInitial_ = true;
		}
		if (cacheBitmap != null) {
			// Cleared every frame because the background is translucent; without this, each redraw
			// would stack its alpha over the last.
			cacheGcanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		}

		int color = Color.argb(178, 64, 64, 64);
		graphic.drawRoundRect(bgRect, color, Utils.changeDipToPx(4), 0,
				Paint.Style.FILL);

		onPaintPenSizeMenu(graphic);

		// The destination keeps the menu bar's size but moves it down by offset.
		canvas.drawBitmap(cacheBitmap, null, new Rect(menuBarRect_.x_,
				menuBarRect_.y_ + offset, menuBarRect_.x_ + menuBarRect_.width_,
				menuBarRect_.y_ + menuBarRect_.height_ + offset), paint);
	}

}
