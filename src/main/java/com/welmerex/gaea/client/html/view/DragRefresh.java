/*
 * Draws a pull-to-refresh strip at the top or bottom of a scrolling parent, switching caption and
 * icon among drag, release and refresh states and showing a last-update line. paint draws nothing
 * in State_None; otherwise initPosition lays out the icon and one or two text lines, and paint
 * draws them, starting a GIF frame thread during refresh. startTimer arms a timeout that resets
 * the state, restores the parent scroll offset and opens the ontimeout link. hideRefreshArea
 * cancels that timeout when the refresh completes. The hide animation runs through mHandler, which
 * each paint re-posts while isShowAnimation is set.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlIds;
import com.welmerex.gaea.client.html.view.gif.GifDecode;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 下拉刷新view，支持上划刷新
 */
public class DragRefresh extends View {

	/**
	 * Drawing state; only State_None suppresses painting, and initPosition picks a caption and
	 * icon for each of the other three.
	 */
	public enum DragState {
		State_None, State_Drag, State_Release, State_Refresh
	}

	private String bgImage;
	public String currentCaption = "";
	/**
	 * Milliseconds before the refresh timeout fires; setPropertiesFromAttributes replaces it with
	 * the attribute value.
	 */
	public int timeout = 10000;
	/**
	 * 把68dp作为默认初始高度
	 */
	public int maxHeiht = Utils.changeDipToPx(68);
	/**
	 * Height accumulated by the hide animation; each step adds maxHeiht / times, and the last step
	 * sets it back to 0.
	 */
	public int tempMaxHeight = 0;

	public DragState dragState = DragState.State_None;
	public Font font_;
	public Font sndFont_;
	public int fontSize_;
	public int sndFontSize_;
	public int fontColor;
	public int sndFontColor;
	public String dragcaption;
	public String releasecaption;
	public String refreshcaption;
	public String releaseicon;
	public String dragicon;
	public String onscroll;
	public String ontimeout;
	public String refreshicon;
	public String type;
	public String showtype;
	/**
	 * Second text line; it starts as the plain update caption and is rewritten with the clock time
	 * or interval text, depending on timetype.
	 */
	public String updateTime;
	/**
	 * Checked against "normal" for clock-time text and "interval" for elapsed-time text; it
	 * defaults to "normal".
	 */
	private String timetype;
	/**
	 * 图片高度
	 */
	final int iconHeight = Utils.changeDipToPx(48);
	/**
	 * icon与文字、文字之间的间隔之间距
	 */
	final int padding = Utils.changeDipToPx(12);
	/**
	 * 图片的位置
	 */
	Rect_ iconRect = new Rect_();
	/**
	 * Box for the caption line; textRect2 holds the update-time line and keeps its default zero
	 * width when showtype is not twoline.
	 */
	Rect_ textRect1 = new Rect_();
	Rect_ textRect2 = new Rect_();

	/**
	 * 默认图标
	 */
	private Drawable defaultIconDown;
	private Drawable defaultIconUp;
	private Drawable currentIcon;
	/**
	 * Latest GIF frame, written by DrawThread and drawn by paint.
	 */
	private Bitmap mGifBitmap;
	private GifDecode gifDecoder = null;// 动画解析器
	/**
	 * Non-null while frames are playing; paint creates it on the first refresh paint, and
	 * stopDrawThread or dispose clears it.
	 */
	private DrawThread drawThread = null;

	/**
	 * Set while a refresh timeout is pending, so a repeated startTimer keeps the running timer,
	 * and a timeout firing after hideRefreshArea cleared it is ignored.
	 */
	public boolean waitingForCallback = false; // 正在等待
	TimerTask task;
	final Timer time = new Timer();
	public boolean isTimeOut = false;
	/**
	 * Epoch milliseconds of the last completed refresh, or -1 before the first one and after a
	 * timeout; paint builds interval text only when it is not -1.
	 */
	private long lastUpdate = -1;
	public ScrollView baseView = null;
	/**
	 * Gets one message per GIF frame from DrawThread and invalidates on its own thread; if
	 * playback was cleared, or the page is missing or inactive, it stops the player instead.
	 */
	private final Handler redrawHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 处于非激活状态，不执行重绘动画
			HtmlPage page = getPage();
			if (drawThread == null || null == page || !page.isPageactive) {
				stopDrawThread();
			} else {
				invalidate();
			}
		}
	};
	/**
	 * Number of messages in the hide animation.
	 */
	final int times = 5;
	Handler mHandler;
	int animationStep = 0;
	public boolean isShowAnimation = false;
	/**
	 * 上一次body的高度
	 */
	public int lastBodyContentHeight = 0;

	public DragRefresh(Element elem) {
		super(elem);
		// Drives the hide animation: each message moves the parent by maxHeiht / times and
		// invalidates, and the paint that follows posts the next message. Message times - 1 ends
		// the animation, restores the scroll offset and returns to State_None. Example: with
		// maxHeiht 204, step is 40, and four moving steps shift the offset by 160 before the fifth
		// resets it.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int step = maxHeiht / times;
				if (animationStep == (times - 1)) {
					isShowAnimation = false;
					tempMaxHeight = 0;
					// 恢复滚动偏移量
					resetScrollPosition();
					dragState = DragState.State_None;
					invalidate();
				} else {
					tempMaxHeight += step;
					View parent = getParent();
					if (parent != null && parent instanceof ScrollView) {
						ScrollView scrollview = (ScrollView) parent;
						// A top strip scrolls by lowering scrollPos_; a bottom strip raises it.
						if (type.equals("top")) {
							scrollview.scrollPos_ -= step;
						} else {
							if (scrollview.visiableSize_.height_ >= scrollview.contentSize_.height_) {
								scrollview.scrollPos_ += step;
							} else {
								scrollview.scrollPos_ += step;
							}
						}
					}
					invalidate();
				}
				animationStep++;
			}
		};
		setPropertiesFromAttributes();
	}

	/**
	 * Copies element attributes into fields, with defaults of type "top", showtype "twoline" and a
	 * 10000 ms timeout.
	 */
	private void setPropertiesFromAttributes() {

		AttributeSet attrs = getAttributes();
		isDisabled_ = attrs.getAttribute_Bool(HtmlIds.ATTR_DISABLED, false);
		id_ = attrs.getAttribute_Str(HtmlIds.ATTR_ID, "");
		onscroll = attrs.getAttribute_Str(528, "");
		ontimeout = attrs.getAttribute_Str(749, "");
		type = attrs.getAttribute_Str(HtmlIds.ATTR_TYPE, "top");
		showtype = attrs.getAttribute_Str(663, "twoline");
		timetype = attrs.getAttribute_Str(762, "normal");
		//默认文案
		updateTime = Utils.getString(R.string.exmobi_dragrefreshview_update);
		// The default drag caption follows direction: pull-down text for a top strip, pull-up text
		// otherwise.
		if (type.equals("top")) {
			dragcaption = attrs.getAttribute_Str(743,
					Utils.getString(R.string.exmobi_dragrefreshview_dropdownupdate));
		} else {
			dragcaption = attrs.getAttribute_Str(743,
					Utils.getString(R.string.exmobi_dragrefreshview_dropupupdate));
		}
		releasecaption = attrs.getAttribute_Str(744,
				Utils.getString(R.string.exmobi_dragrefreshview_releaseupdate));
		refreshcaption = attrs.getAttribute_Str(745,
				Utils.getString(R.string.exmobi_dragrefreshview_loading));
		timeout = attrs.getAttribute_Int(750, 10000);
		dragicon = attrs.getAttribute_Str(746, "");
		// Icon attributes are resolved through getUrlPath; when no custom image is found for a
		// path, initPosition uses the bundled arrows.
		dragicon = getUrlPath(dragicon);
		releaseicon = attrs.getAttribute_Str(747, "");
		releaseicon = getUrlPath(releaseicon);
		refreshicon = attrs.getAttribute_Str(748, "");
		refreshicon = getUrlPath(refreshicon);
	}

	@Override
	public void setParent(View parent, Context context) {
		super.setParent(parent, context);
		// CSS is loaded once a parent is attached; paint loads it again on its first call.
		initialViewCSS();
	}
	/**
	 * Reads caption and update-line colours (both default #c2c2c2), font sizes (from the resource
	 * sizes for 20 and 16, which may raise maxHeiht), background image and background colour from
	 * the CSS table.
	 */
	private void initialViewCSS() {
		fontColor = cssTable_.getColor(Color.parseColor("#c2c2c2"), false);
		fontSize_ = cssTable_.getFontSize(ResMng.createInstance().getFontSize(20), isNewApp());
		font_ = ResMng.gInstance_.getFont(Font.STYLE_PLAIN, fontSize_);

		sndFontColor = cssTable_.getSndFontColor(Color.parseColor("#c2c2c2"), false);
		sndFontSize_ = cssTable_.getSndFontSize(ResMng.createInstance().getFontSize(16), isNewApp());
		sndFont_ = ResMng.gInstance_.getFont(Font.STYLE_PLAIN, sndFontSize_);
		// maxHeiht grows only when both lines plus padding exceed the 68 dp default.
		int minSize = Font.getFontSize(fontSize_ + sndFontSize_) + padding;
		if (minSize > maxHeiht) {
			maxHeiht = minSize;
		}
		bgImage = getUrlPath(cssTable_.getBackgroundImage(""));
		bgColor_ = cssTable_.getBackgroundColor(0, true);
	}

	/** 根据当前状态，确定位置 **/
	private void initPosition() {
		// Chooses caption and icon from dragState, then lays out iconRect and the text boxes
		// inside viewRc; it runs on every paint, so the layout follows width and caption changes.
		ImageManager mgr = ImageManager.getInstance();
		switch (dragState) {
		case State_Drag:
			currentCaption = dragcaption;
			currentIcon = mgr.getCustomImage(dragicon, HtmlPage.getHtmlPageUID());
			if (currentIcon == null) {
				// A top strip drags with the down drawable and releases with the up one; a bottom
				// strip uses the opposite pair; each drawable is loaded once and cached.
				if (type.equals("top")) {
					if (defaultIconDown == null) {
						defaultIconDown = GaeaMain.context_.getResources().getDrawable(R.drawable.exmobi_down);
					}
					currentIcon = defaultIconDown;
				} else {
					if (defaultIconUp == null) {
						defaultIconUp = GaeaMain.context_.getResources().getDrawable(R.drawable.exmobi_up);
					}
					currentIcon = defaultIconUp;
				}
			}
			break;
		case State_Refresh:
			currentCaption = refreshcaption;
			// 为等待效果图片预留位置
			currentIcon = null;
			break;
		case State_Release:
			currentCaption = releasecaption;
			currentIcon = mgr.getCustomImage(releaseicon, HtmlPage.getHtmlPageUID());
			if (currentIcon == null) {
				if (type.equals("top")) {
					if (defaultIconUp == null) {
						defaultIconUp = GaeaMain.context_.getResources().getDrawable(R.drawable.exmobi_up);
					}
					currentIcon = defaultIconUp;
				} else {
					if (defaultIconDown == null) {
						defaultIconDown = GaeaMain.context_.getResources().getDrawable(R.drawable.exmobi_down);
					}
					currentIcon = defaultIconDown;
				}
			}

			break;
		default:
			break;
		}
		// Horizontal room taken by the icon and its gap to the text.
		int iconDrawWidth = iconHeight + padding;

		Graphic graphic = GaeaMain.getGraphic();
		int mWidth = viewRc.width_ - 2 * padding - iconDrawWidth;//此处可放文字区域
		if (showtype.equals("twoline")) {
			int captionWidth = graphic.measureTextWidth(font_, currentCaption);
			int timesize = graphic.measureTextWidth(sndFont_, updateTime);
			// When both lines fit, the icon and the wider line are centred as one group, and the
			// narrower line is centred under the wider one. Example: width 720, icon 144 and
			// padding 36 give mWidth 468; lines of 300 and 200 give totalWidth 480, icon x 120,
			// caption x 300 and time x 350, each relative to viewRc.x_.
			if (mWidth > captionWidth && mWidth > timesize) {
				int maxTextWidth = Math.max(captionWidth, timesize);
				// whole width
				int totalWidth = iconDrawWidth + maxTextWidth;
				iconRect.width_ = iconRect.height_ = iconHeight;
				iconRect.x_ = viewRc.x_ + (viewRc.width_ - totalWidth) / 2;
				iconRect.y_ = viewRc.y_ + padding;

				textRect1.width_ = captionWidth;
				textRect1.height_ = Font.getFontSize(fontSize_);
				textRect2.width_ = timesize;
				textRect2.height_ = Font.getFontSize(sndFontSize_);
				// Both lines plus padding are centred vertically in maxHeiht, not in the current
				// viewRc height.
				textRect1.y_ = viewRc.y_ + (maxHeiht - textRect1.height_ - textRect2.height_ - padding) / 2;
				textRect2.y_ = textRect1.y_ + padding + textRect1.height_;
				if (captionWidth > timesize) {
					textRect1.x_ = iconRect.x_ + iconRect.width_ + padding;
					textRect2.x_ = iconRect.x_ + iconRect.width_ + padding + (captionWidth - timesize) / 2;
				} else {
					textRect2.x_ = iconRect.x_ + iconRect.width_ + padding;
					textRect1.x_ = iconRect.x_ + iconRect.width_ + padding + (timesize - captionWidth) / 2;
				}
			} else {
				// When either line is wider than mWidth, the group is centred as if the text
				// filled mWidth, and each line is clipped to mWidth.
				int totalWidth = iconDrawWidth + mWidth;
				iconRect.width_ = iconRect.height_ = iconHeight;
				iconRect.x_ = viewRc.x_ + (viewRc.width_ - totalWidth) / 2;
				iconRect.y_ = viewRc.y_ + padding;
				textRect1.width_ = Math.min(captionWidth, mWidth);
				textRect1.height_ = Font.getFontSize(fontSize_);
				textRect2.width_ = Math.min(timesize, mWidth);
				textRect2.height_ = Font.getFontSize(sndFontSize_);
				textRect1.y_ = viewRc.y_ + (maxHeiht - textRect1.height_ - textRect2.height_ - padding) / 2;
				textRect2.y_ = textRect1.y_ + padding + textRect1.height_;
				if (captionWidth > timesize) {
					textRect1.x_ = iconRect.x_ + iconRect.width_ + padding;
					textRect2.x_ = iconRect.x_ + iconRect.width_ + padding
							+ (mWidth - Math.min(timesize, mWidth)) / 2;
				} else {
					textRect2.x_ = iconRect.x_ + iconRect.width_ + padding;
					textRect1.x_ = iconRect.x_ + iconRect.width_ + padding
							+ (mWidth - Math.min(captionWidth, mWidth)) / 2;
				}
			}
		} else {
			// Single-line layout places only the caption, centred vertically in maxHeiht;
			// textRect2 is left untouched.
			int captionWidth = graphic.measureTextWidth(font_, currentCaption);
			int totalWidth = iconDrawWidth + Math.min(mWidth, captionWidth);
			iconRect.width_ = iconRect.height_ = iconHeight;
			iconRect.x_ = viewRc.x_ + (viewRc.width_ - totalWidth) / 2;
			iconRect.y_ = viewRc.y_ + padding;
			textRect1.width_ = Math.min(mWidth, captionWidth);
			textRect1.height_ = Font.getFontSize(fontSize_);
			textRect1.x_ = iconRect.x_ + padding + iconRect.width_;
			textRect1.y_ = viewRc.y_ + (maxHeiht - textRect1.height_) / 2;
		}
	}

	@Override
	public void paint(Graphic graphic, Rect_ rc, Context context, EventObj.DrawViewEvent event) {
		// Nothing is drawn while idle, so the strip stays blank until a drag begins.
		if (dragState == DragState.State_None) {
			return;
		}
		// viewRc must be updated before layout, because initPosition measures from it.
		viewRc.copy(rc);
		// The first paint stamps the clock time for normal timetype and reloads CSS.
		if (!isInitial_) {
			if (timetype.equals("normal")) {
				updateTime = getCurrentStringDate();
			}
			isInitial_ = true;
			initialViewCSS();
		}
		// whole height
		initPosition();

		if (0 != bgColor_) {
			graphic.drawRect(rc, bgColor_, 0,1.0, Paint.Style.FILL);
		}
		Drawable drawableBg = GaeaMain.imagemanager_.getCustomImage(bgImage, HtmlPage.getHtmlPageUID());
		if (drawableBg != null) {
			graphic.drawImageInfo(drawableBg, graphic.canvas_, rc, 1, this);
		}
		// draw icon image
		if (dragState == DragState.State_Refresh) {
			// GIF动画绘制
			if (drawThread == null) {
				// The decoder is created once and reused across refreshes; when refreshicon cannot
				// be opened, the bundled asset load.gif is decoded instead, sized to iconHeight.
				if (gifDecoder == null) {
					InputStream is = FileUtils.getFileInputStream(
							refreshicon, context);
					if (is == null) {
						gifDecoder = new GifDecode("load.gif");
					} else {
						gifDecoder = new GifDecode(refreshicon);
					}
					if (!gifDecoder.hasDecoded()) {
						gifDecoder.height_ = gifDecoder.width_ = iconHeight;
						try {
							if (is == null) {
								is = GaeaMain.context_.getAssets().open(
										"load.gif");
								gifDecoder.setInputStream(is);
							} else {
								gifDecoder.setInputStream(is);
							}
						} catch (IOException e) {
						}
						try {
							// A failure to start is absorbed and only requests another paint.
							gifDecoder.start();
						} catch (Exception e) {
							invalidate();
						}
					}
				}
				// This paint draws no frame; frames appear on later paints that the thread
				// triggers through redrawHandler.
				drawThread = new DrawThread();
				drawThread.start();
			} else {
				// Draws the latest frame scaled into iconRect and skips a frame that has been
				// recycled.
				if (mGifBitmap != null && !mGifBitmap.isRecycled()) {
					Rect rect = new Rect();
					rect.set(iconRect.x_, iconRect.y_, iconRect.GetRight(),
							iconRect.GetBottom());
					graphic.drawBitmap(mGifBitmap,null,rect);
				}
			}
		} else if (currentIcon != null) {
			graphic.drawImageInfo(currentIcon, graphic.canvas_, iconRect, 1, this);
		}
		// draw text
		graphic.drawString(currentCaption, fontColor, textRect1, 0, 50, font_,-1);
		// The update line is drawn only when layout gave it width, which happens only in twoline
		// mode.
		if (textRect2.width_ > 0) {
			// Interval text takes the whole minutes from lastUpdate to now: above 60 gives an
			// hour count, above 1 gives the minutes text, otherwise the plain update caption.
			// Example: 10:20 to 10:25 gives 5, so the minutes text is shown; 9:50 to 11:55 gives
			// 125, shown as 2 hours.
			if (timetype.equals("interval") && lastUpdate != -1) {
				Date now = new Date();
				Date update = new Date(lastUpdate);
				int minutes = (int) ((now.getTime() - update.getTime()) / 60000);
				if (minutes > 60) {
					int hours = minutes / 60;
					updateTime = Utils.getString(R.string.exmobi_dragrefreshview_lastupdate) + hours +
							Utils.getString(R.string.exmobi_dragrefreshview_diffhours);
				} else if (minutes > 1) {
					updateTime = Utils.getString(R.string.exmobi_dragrefreshview_lastupdate) +
							Utils.getString(R.string.exmobi_dragrefreshview_diffminiutes);
				} else {
					updateTime = Utils.getString(R.string.exmobi_dragrefreshview_update);
				}
			}
			graphic.drawString(updateTime, sndFontColor, textRect2, 0, 50,sndFont_,-1);
		}
		// Each paint during the hide animation posts the next animation message, so the animation
		// advances once per paint.
		if(isShowAnimation){
			mHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * Plays the refresh GIF by taking frames from gifDecoder and posting a redraw for each through
	 * redrawHandler.
	 */
	private class DrawThread extends Thread {
		private boolean isRun = true;

		public void stopThread() {
			isRun = false;
			interrupt();
		}

		@Override
		public void run() {
			synchronized (this) {
				// Polls every 500 ms until decoding finishes.
				while (gifDecoder != null && !gifDecoder.hasDecoded()) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
					}
				}
				// A GIF with no frames (or a decoder that dispose released) ends playback; a single
				// frame is shown once.
				int count = gifDecoder != null ? gifDecoder.getFrameCount() : 0;
				if (count <= 0) {
					isRun = false;
					stopThread();
				} else if (1 == count) {
					mGifBitmap = gifDecoder.getFrame(0);
					reDraw();
					isRun = false;
					stopThread();
				}

				// Cycles through every frame at 150 ms each until isRun is cleared; an interrupt
				// only ends the current pass, so stopping also relies on stopThread clearing
				// isRun.
				while (isRun) {
					for (int i = 0; i < count; i++) {
						try {
							if (gifDecoder != null) {
								mGifBitmap = gifDecoder.getFrame(i);
								reDraw();
								sleep(150);
							}
						} catch (InterruptedException e) {
							break;
						}
					}
				}
			}
		}
	}
	/**
	 * Posts to redrawHandler so that invalidation runs on the handler's thread, not on DrawThread.
	 */
	private void reDraw() {
		if (redrawHandler != null) {
			Message m = redrawHandler.obtainMessage();
			redrawHandler.sendMessage(m);
		}
	}
	/**
	 * Interrupts and stops the player and clears drawThread under the view's lock, which makes
	 * redrawHandler stop redrawing; the decoder and last frame are kept for the next refresh.
	 */
	public void stopDrawThread() {
		synchronized (this) {
			if (drawThread != null) {
				drawThread.interrupt();
				drawThread.stopThread();
				drawThread = null;
			}
		}
	}
	@Override
	public int getPreferredSpan(int maxWidth, Context context) {
		return 0;
	}

	/**
	 * Builds the last-update caption with the today label and a zero-padded 24-hour time, so 9:05
	 * becomes 09:05.
	 */
	private String getCurrentStringDate() {
		Date now = new Date();
		String time = "" + now.getHours();
		if (time.length() == 1) {
			time = "0" + time;
		}
		String minutes = "" + now.getMinutes();
		if (minutes.length() == 1) {
			minutes = "0" + minutes;
		}
		return Utils.getString(R.string.exmobi_dragrefreshview_lastupdate)
                + Utils.getString(R.string.exmobi_dragrefreshview_today)
                + time + ":" + minutes;
	}
	/**
	 * 开启客户端超时定时器
	 */
	public void startTimer() {
		// Before the first completed refresh, the time line is seeded here.
		if (lastUpdate == -1) {
			if (timetype.equals("normal")) {
				updateTime = getCurrentStringDate();
			} else {
				updateTime = Utils.getString(R.string.exmobi_dragrefreshview_update);
			}
		}
		isTimeOut = false;
		View parent = getParent();
		if (parent != null && parent instanceof PageView) {
			((PageView) parent).scrollShow_ = false;
		}
		// A repeated call while waiting only refreshes the fields above and keeps the running
		// timer.
		if (waitingForCallback) {
			return;
		}
		waitingForCallback = true;
		// Any earlier task is cancelled and purged from the shared Timer before a new one is
		// scheduled.
		if (task != null) {
			task.cancel();
		}
		time.purge();
		task = new TimerTask() {

			@Override
			public void run() {
				// The timer thread hands the timeout to openPageHander, so view state changes on
				// that handler's thread.
				Utils.openPageHander.post(new Runnable() {
					@Override
					public void run() {
						// The task does nothing if the page is gone or if hideRefreshArea already
						// cleared waitingForCallback.
						if (getPage() == null) {
							return;
						}

						if (!waitingForCallback) {
							return;
						}
						// A timeout resets like a completed refresh, but it clears lastUpdate and
						// sets isTimeOut, which makes hideRefreshArea ignore a late completion
						// until startTimer runs again.
						isTimeOut = true;
						waitingForCallback = false;
						lastUpdate = -1;
						stopDrawThread();
						dragState = DragState.State_None;
						resetScrollPosition();
						invalidate();
						if (ontimeout != null) {
							AttributeLink attr = getOnClickLink(ontimeout, "",
									"", Utils.TARGET_BLANK);
							getPage().handleLinkOpen(attr, null, false,
									getPage().context_);
						}
					}
				});
			}
		};
		time.schedule(task, timeout);
	}

	/**
	 * 隐藏刷新区域
	 */
	public void hideRefreshArea() {
		if (isTimeOut){
			return;
		}
		View parent = getParent();
		if (parent != null && parent instanceof ScrollView) {
			ScrollView scrollView = (ScrollView) parent;
			// Records the content height at completion in lastBodyContentHeight.
			lastBodyContentHeight = scrollView.contentSize_.height_;
		}
		waitingForCallback = false;
		if (task != null) {
			task.cancel();
		}
		time.purge();
		stopDrawThread();
		// Recording the completion time lets interval mode measure from this refresh.
		lastUpdate = new Date().getTime();
		if (timetype.equals("normal")) {
			updateTime = getCurrentStringDate();
		} else {
			updateTime = Utils.getString(R.string.exmobi_dragrefreshview_update);
		}
		dragState = DragState.State_None;
		resetScrollPosition();
		invalidate();
	}

	/** 启动隐藏动画 **/
	void hideDrag() {
		// Resets the animation counters and sends the first message; mHandler and paint then drive
		// the remaining steps.
		tempMaxHeight = 0;
		animationStep = 0;
		isShowAnimation = true;
		mHandler.sendEmptyMessage(0);

	}

	public void drag() {
		View parent = this;
		// Walks the whole ancestor chain and calls handleJsDrag on every matching ancestor,
		// passing true for a top strip.
		do {
			parent = parent.getParent();
			if (parent instanceof BodyView || parent instanceof ScrollView
					) {
				BodyView scrollView = (BodyView) parent;
				// real body
				scrollView.handleJsDrag(type.equals("top"));
			}
		} while (parent != null);
	}

	public void resetScrollPosition() {
		// 改变view视图以后，恢复父视图的滚动偏移量
		View parent = getParent();
		if (parent != null && parent instanceof ScrollView) {
			ScrollView scrollview = (ScrollView) parent;
			// A top strip, or content that fits the viewport, returns to offset 0. For a bottom
			// strip with taller content, a positive offset becomes 0, and otherwise the view is
			// pinned to the end: a visible height of 800 with content of 2000 gives scrollPos_
			// -1200.
			if (type.equals("top")) {
				scrollview.scrollPos_ = 0;
			} else {
				if (scrollview.visiableSize_.height_ >= scrollview.contentSize_.height_) {
					scrollview.scrollPos_ = 0;
				} else {
					if (scrollview.scrollPos_ > 0) {
						scrollview.scrollPos_ = 0;
					} else {
						scrollview.scrollPos_ = scrollview.visiableSize_.height_
								- scrollview.contentSize_.height_;
					}
				}
			}
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		// Cancels the pending timeout and the timer's thread, stops playback, and releases the
		// decoder, the frame bitmap and the cached icons.
		if (task != null) {
			task.cancel();
		}
		if (time != null) {
			time.purge();
			time.cancel();
		}
		if (drawThread != null) {
			drawThread.stopThread();
			drawThread = null;
		}
		currentIcon = null;
		if(null != gifDecoder){
			gifDecoder.destroy();
			gifDecoder = null;
		}
		if(mGifBitmap != null){
			mGifBitmap.recycle();
			mGifBitmap = null;
		}
		this.defaultIconDown = null;
		this.defaultIconUp = null;
	}
}
