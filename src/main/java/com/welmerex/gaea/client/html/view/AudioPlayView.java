/*
 * Draws and drives an audio player control: a play/pause button, a two-part progress bar with a
 * draggable thumb, elapsed/total time text, and a download button with a circular progress arc.
 * Pen down and pen up record which region was touched in clickRec, and performViewClick then
 * either toggles playback through playMusic or starts a download through processNetAudio. One
 * MediaPlayer is created in the constructor, and its listeners rewind on completion and resume or
 * hold after a seek. handler_ links background threads and the UI: message 1 refreshes the
 * position, 2 seeks after a drag, 3 and 4 repaint. Download progress arrives in
 * showDirectHttpProgress, and dispose stops and releases the player.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.conn.DirectConnectManager;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.InterruptEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.AjaxValueInfo;
import com.welmerex.gaea.client.html.js.JSDirectDownloadValue;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlIds;
import com.welmerex.gaea.client.manager.AudioCacheManager;
import com.welmerex.gaea.client.manager.DownLoadDataInfo;
import com.welmerex.gaea.client.manager.DownLoadManager;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.io.File;
import java.io.IOException;
import java.sql.Date;

public class AudioPlayView extends View
{
	
	/**
	 * Only NONE or DOWNGOON let a download click reach processNetAudio; DOWNGOON makes it resume
	 * from the recorded byte offset instead of restarting.
	 */
	DownLoadState downLoadState = DownLoadState.NONE;
	/**
	 * Written by handlePenUpEvent from the region the finger left, read by performViewClick, and
	 * reset to NOCLICK at the start of every pen up.
	 */
	ClickRec clickRec = ClickRec.NOCLICK;
	/**
	 * PLAY selects the pause icon, allows thumb drags and bar taps, and together with isSlider
	 * keeps the once-a-second refresh going; MOVE lasts from a pen down on the thumb until the
	 * drag is resolved.
	 */
	ClickState clickState = ClickState.NONE;
	private ImageManager.ImageInfo playImageInfo = new ImageManager.ImageInfo();
	private ImageManager.ImageInfo pauseImageInfo = new ImageManager.ImageInfo();
	private ImageManager.ImageInfo downloadImageInfo = new ImageManager.ImageInfo();
	private ImageManager.ImageInfo finishedImageInfo = new ImageManager.ImageInfo();
	private String playImageUrl;
	private String pauseImageUrl;
	private String downloadImageUrl;
	private String finishedImageUrl;
	private Drawable playImageDrawable;
	private Drawable pauseImageDrawable;
	private Drawable downloadImageDrawable;
	private Drawable finishedImageDrawable;
	private Drawable sliderDrawable;
    private Drawable sliderSelectDrawable;
	/**
	 * Set to null by dispose; playMusic, setUrl and a pen down on the thumb call it without a null
	 * check.
	 */
	private MediaPlayer mediaplay;
	public String src = "";
	/**
	 * Refreshed by every QueryAudioViewSrc call; a download tap on a local source returns without
	 * changing any download state.
	 */
	private Boolean isLocalFile = true;
	/**
	 * Divisor when a bar width is turned back into a seek position, and the value formatted as the
	 * total time in paint.
	 */
	private int audioTotalTime = 0;
	private int audioCurrentTime = 0;
	/**
	 * Shown unchanged until audioTotalTime becomes non-zero.
	 */
	private String time = "00:00/00:00";
	/**
	 * When true while clickState is PLAY, each paint posts message 1 a second later, so painting
	 * and refreshing keep each other going; drags clear it to stop that loop.
	 */
	private boolean isSlider = true;
	/**
	 * True while playing; playMusic toggles on it and the seek-complete listener uses it to choose
	 * between start and pause.
	 */
	public boolean PlayFlag = false;
	public boolean isPlay = false;
	public boolean isDownLoadStart = false;
	private int backgroundColor;
	private int progressColor;
	private int minBackgroundColor;
	private int maxBackgroundColor;
	private int description_color = Color.parseColor("#a2a3a4");
    private int descriptionSize = ResMng.createInstance().getFontSize(16);
	private Font descriptionFont = ResMng.gInstance_.getFont( Font.STYLE_PLAIN, descriptionSize );
	/**
	 * Length of the whole bar in dip: the screen width less 100 dip, converted back to dip.
	 */
	private int totalBackGroudWidth = Utils.changePxToDip(Utils.getScreenWidth()-Utils.changeDipToPx(100));
	/**
	 * Played part of the bar in dip; paint clamps it to 0..totalBackGroudWidth, and
	 * maxBackGroudWidth is always recomputed as the remainder.
	 */
	private int minBackGroudWidth = 0;
	private int maxBackGroudWidth = Utils.changePxToDip(Utils.getScreenWidth()-Utils.changeDipToPx(100));
	private Rect_ playRect_;
	private Rect_ sliderRect_;
	private Rect_ downLoadRect_;
	private Rect_ btnRectMin;
	private Rect_ btnRectMax;
	private Rect_ downloadStartRect_;
	private Rect_ downloadPauseRectOne_;
	private Rect_ downloadPauseRectTwo_;

	/**
	 * Angle where the download arc begins; showDirectHttpProgress adds it to the progress angle,
	 * so downLoadedArc runs from 270 (nothing received) to 630 (all received).
	 */
	private int startArc = 270;
	private int downLoadedArc = 270;
	/**
	 * Transaction sent in an InterruptEvent when a running download is paused; -1 suppresses the
	 * interrupt.
	 */
	public int directCurrentTransactionID_ = 0;
	public Point lastPenDown_;
	public Point lastPenMove_;
	private boolean moveSlider = false;
	private EventObj.NetStatus status;
	private boolean cached = false;
	private String cssstyle_;
	private File cacheDir;
	private int viewId = 1080;
	private String currentSize = "0.0";
	private String totalSize = "0.0";
	/**
	 * Cleared by dispose so a refresh thread that has not run yet returns without touching the
	 * player.
	 */
	private Boolean isplayProgress = true;
	public String processedUrl = "";
	private Thread playProgressThread;
	private Boolean isDownloaded = false;
	public Boolean isDownloadPause = false;
	public boolean init = true;
	/**
	 * Horizontal drag distance in dip waiting for the next paint, which adds it to
	 * minBackGroudWidth once and zeroes it.
	 */
	private int scrollPosMoveX_dip = 0;
	/**
	 * Arc value at the last repaint; showDirectHttpProgress repaints only after the arc has grown
	 * by at least 20 degrees since then.
	 */
	public int lastdownLoadedArc = 270;

	// 1: 更新播放进度 2: 拖动后定位播放位置 3、4: 重绘
	Handler handler_ = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// The position is read on a new thread; caculateSliderPosition then invalidates, and
			// the resulting paint posts the next message 1.
			if (msg.what == 1)
			{
				playProgressThread = new Thread(new Runnable()
				{

					@Override
					public void run()
					{
						if (!isplayProgress)
							return;
						
						// While the thumb is being dragged the player position is ignored, so the
						// thumb follows the finger rather than the audio.
						if(moveSlider){
							return;
						}
						
						// Under the view's lock, so dispose cannot release the player meanwhile.
						synchronized (AudioPlayView.this)
						{
							if (mediaplay != null)
							{
								caculateSliderPosition(mediaplay.getCurrentPosition());
							}
						}
					}

				});

				playProgressThread.start();
			}else if(msg.what == 2){
				// Posted by seekToMusic one second after a drag ends; by then paint has applied
				// the last drag delta to minBackGroudWidth, which moveCaculateSliderPosition
				// converts into a seek.
				new Thread(new Runnable()
				{
					public void run()
					{
						synchronized (AudioPlayView.this)
						{
							if(moveSlider){
								moveCaculateSliderPosition();
							}
						}
					}
				}).start();
			}else if(msg.what == 3){
				Log.i("音频控件", "11111111111111111111111111111yinpin");
				invalidate();
			}else if(msg.what == 4){
				invalidate();
			}
		}
	};

	public AudioPlayView(Element ele)
	{
		// Hit-test rectangles are created before the first paint so taps on the play, thumb and
		// download regions can be tested; the bar rectangles only exist after paint has run.
		super(ele);
	
		playRect_ = new Rect_();
		sliderRect_ = new Rect_();
		downLoadRect_ = new Rect_();
		downloadStartRect_ = new Rect_();
		downloadPauseRectOne_ = new Rect_();
		downloadPauseRectTwo_ = new Rect_();
		lastPenDown_ = new Point();
		lastPenMove_ = new Point();
		
		playImageDrawable= ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_AUDIOPLAY_PLAY, HtmlPage.getHtmlPageUID() );
		pauseImageDrawable= ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_AUDIOPLAY_PAUSE, HtmlPage.getHtmlPageUID() );
		downloadImageDrawable= ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_AUDIOPLAY_DOWNLOAD, HtmlPage.getHtmlPageUID() );
		finishedImageDrawable= ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_AUDIOPLAY_FINISHED, HtmlPage.getHtmlPageUID() );
		sliderDrawable = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_SLIDER_OVERLAY, HtmlPage.getHtmlPageUID() );
		sliderSelectDrawable = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_AUDIOPLAY_SIMPLE_SELECTED, HtmlPage.getHtmlPageUID() );
		// The player stays idle with no data source until playMusic or setUrl sets one and
		// prepares it.
		mediaplay = new MediaPlayer();
		mediaplay.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// On completion the player is reset, given processedUrl again and prepared, so the next
		// play starts from the beginning; the bar is emptied, the state becomes PAUSE and message
		// 3 repaints.
		mediaplay.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				clickState = ClickState.PAUSE; 
				PlayFlag = false;
				mediaplay.reset();
				if (src.length() != 0 && processedUrl.length() != 0)
				{
					try
					{
						mediaplay.setDataSource(processedUrl);
					}
					catch (IllegalArgumentException e)
					{
						Log.e(e.getMessage());
					}
					catch (SecurityException e)
					{
						Log.e(e.getMessage());
					}
					catch (IllegalStateException e)
					{
						Log.e(e.getMessage());
					}
					catch (IOException e)
					{
						Log.e(e.getMessage());
					}
				}
				try
				{
					mediaplay.prepare();
				}
				catch (IllegalStateException e)
				{
					Log.e(e.getMessage());
				}
				catch (IOException e)
				{
					Log.e(e.getMessage());
				}
				init = false;
				moveSlider = false;
				init = true;
				isSlider = false;
				minBackGroudWidth = 0;
				maxBackGroudWidth = totalBackGroudWidth
						- minBackGroudWidth;
				// The duration is kept in milliseconds, as the position is.
				audioTotalTime = mp.getDuration();
				audioCurrentTime = 0;
				handler_.sendEmptyMessage(3);
			}
		});

		// A seek finishes by resuming playback if PlayFlag is set and pausing otherwise, then
		// posts message 1 to restart the position refresh.
		mediaplay.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener()
		{

			@Override
			public void onSeekComplete(MediaPlayer mp)
			{
				moveSlider = false;
				if (PlayFlag)
				{
					mediaplay.start();
					clickState = ClickState.PLAY;
					isSlider = true;
				}
				else
				{
					mediaplay.pause();
					clickState = ClickState.PAUSE;
					isSlider = false;
				}
				handler_.sendEmptyMessage(1);
			}
		});

		// prepare() is called synchronously elsewhere, so this listener records the duration in
		// milliseconds.
		mediaplay.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{
			@Override
			public void onPrepared(MediaPlayer mp)
			{
				if (mp != null)
				{
					audioTotalTime = mp.getDuration();
				}

			}
		});
		loadSkinStyle();
		setPropertiesFromAttributes();
	}
	
	/**
	 * Looks up the skin for this tag and the style id in attribute 203; when none is found the
	 * colours stay 0 and the built-in icons are kept.
	 */
	private void loadSkinStyle(){
		HtmlPage page = this.getPage();
		int tagid = SkinManager.getInstance().getTagid(this);
		String viewcssid_str = this.getAttributes().getAttribute_Str(
				203, "");
		SkinManager.SkinInfo si = SkinManager.getInstance().getControlSkinInfo(tagid,
				page.appid_, viewcssid_str);
		if (si != null)
		{
			backgroundColor = si.cssTable.getBackgroundColor(
					Color.parseColor("#DFE2E4"), true);
			progressColor = si.cssTable.getProgressbarColor(
					Color.parseColor("#007aff"), true);
			minBackgroundColor = si.cssTable.getMinBackGroundColor(Color.parseColor("#007aff"));
			maxBackgroundColor = si.cssTable.getMaxBackGroundColor(Color.parseColor("#d2d2d2"));
			// The URL fields start as null, so each getter returns null when the skin names no
			// image.
			playImageUrl = si.cssTable.getPlayImage(playImageUrl);
			playImageInfo = new ImageManager.ImageInfo();
			Utils.checkImage(playImageUrl, playImageInfo, this, null);
			if (playImageInfo.imageURL != null)
			{
				// A skin image replaces the built-in drawable only when checkImage resolves it to
				// a file that exists on disk.
				if (new File(playImageInfo.imageURL).exists())
				{
					playImageDrawable = new BitmapDrawable(BitmapFactory
							.decodeFile(playImageInfo.imageURL));
				}
			}
			pauseImageUrl = si.cssTable.getPauseImage(pauseImageUrl);
			pauseImageInfo = new ImageManager.ImageInfo();
			Utils.checkImage(pauseImageUrl, pauseImageInfo, this, ImageManager.ImageMan.SYSTEM_IMAGE_AUDIOPLAY_PAUSE);
			if (pauseImageInfo.imageURL != null)
			{
				if (new File(pauseImageInfo.imageURL).exists())
				{
					pauseImageDrawable = new BitmapDrawable(BitmapFactory
							.decodeFile(pauseImageInfo.imageURL));
				}
			}
			
			downloadImageUrl = si.cssTable.getDownLoadImage(downloadImageUrl);
			downloadImageInfo = new ImageManager.ImageInfo();
			Utils.checkImage(downloadImageUrl, downloadImageInfo, this, ImageManager.ImageMan.SYSTEM_IMAGE_AUDIOPLAY_DOWNLOAD);
			if (downloadImageInfo.imageURL != null)
			{
				if (new File(downloadImageInfo.imageURL).exists())
				{
					downloadImageDrawable = new BitmapDrawable(BitmapFactory
							.decodeFile(downloadImageInfo.imageURL));
				}
			}
			
			finishedImageUrl = si.cssTable.getFinishedImage(finishedImageUrl);
			finishedImageInfo = new ImageManager.ImageInfo();
			Utils.checkImage(finishedImageUrl, finishedImageInfo, this, ImageManager.ImageMan.SYSTEM_IMAGE_AUDIOPLAY_FINISHED);
			if (finishedImageInfo.imageURL != null)
			{
				if (new File(finishedImageInfo.imageURL).exists())
				{
					finishedImageDrawable = new BitmapDrawable(BitmapFactory
							.decodeFile(finishedImageInfo.imageURL));
				}
			}
			
		}
	}
	
	/**
	 * Reads the id, inline style and source from numbered attributes; the source is trimmed so
	 * stray whitespace does not affect prefix checks.
	 */
	private void setPropertiesFromAttributes(){
		AttributeSet attrs = this.getAttributes();
		id_ = attrs.getAttribute_Str(HtmlIds.ATTR_ID, "");
		cssstyle_ = attrs.getAttribute_Str(HtmlIds.ATTR_STYLE, "");
		src = attrs.getAttribute_Str(HtmlIds.ATTR_SRC, "").trim(); 
	}

	public String QueryAudioViewSrc(String src) {
		String url = Utils.getUrlPath(getPage().appid_, src, getPage().pageLocation_, getPage().pushidentifier_, getPage().pWindow_);
		isLocalFile = Utils.isLocalUlr(url);
		String res = "";
		if (isLocalFile)
		{
			cached = false;
			return url;
		}
		cached = true;
		if(CheckAudioViewSrc(src) && cached)
		{
			String filename = Utils.getFileName(FileUtils.removeUrlType(url));
			res = EventObj.AUDIO_CACHEDIR + filename;
		}else{
			res = url.startsWith("directurl:") ? url.substring(10) : url;
		}
		return res;
	}
	
	/**
	 * Returns true only for a remote source whose file name already exists in the audio cache
	 * directory; a local source always gives false.
	 */
	public Boolean CheckAudioViewSrc(String src){
        String url = Utils.getUrlPath(getPage().appid_, src, getPage().pageLocation_, getPage().pushidentifier_, getPage().pWindow_);
		Boolean res = false;
		if (Utils.isLocalUlr(url))
		{
			cached = false;
		}else{
			String filename = Utils.getFileName(FileUtils.removeUrlType(url));
			String cachedSrc = EventObj.AUDIO_CACHEDIR + filename;
			File file = new File(cachedSrc);
			if(file.exists()){
				res = true;
			}
		}
		return res;
	}

	/**
	 * The view's own CSS is applied over the skin values, each getter receiving the current value
	 * as its fallback, so inline CSS overrides the skin and the skin overrides the built-in
	 * defaults.
	 */
	private void initViewCSS()
	{
		playImageUrl = cssTable_
				.getPlayImage(playImageUrl);
		pauseImageUrl = cssTable_
				.getPauseImage(pauseImageUrl);
		
		downloadImageUrl = cssTable_
				.getDownLoadImage(downloadImageUrl);
		
		finishedImageUrl = cssTable_
				.getFinishedImage(finishedImageUrl);
		progressColor = cssTable_.getProgressbarColor(progressColor, true);
		minBackgroundColor = cssTable_.getMinBackGroundColor(minBackgroundColor);
		maxBackgroundColor = cssTable_.getMaxBackGroundColor(maxBackgroundColor);
		backgroundColor = cssTable_.getBackgroundColor(backgroundColor, true);
		
		Utils.checkImage(playImageUrl, playImageInfo, this, ImageManager.ImageMan.SYSTEM_IMAGE_AUDIOPLAY_PLAY);
		if (playImageInfo.imageURL != null)
		{
			if (new File(playImageInfo.imageURL).exists())
			{
				playImageDrawable = new BitmapDrawable(BitmapFactory
						.decodeFile(playImageInfo.imageURL));
			}
		}
		
	  Utils.checkImage(pauseImageUrl, pauseImageInfo, this, ImageManager.ImageMan.SYSTEM_IMAGE_AUDIOPLAY_PAUSE);
		if (pauseImageInfo.imageURL != null)
		{
			if (new File(pauseImageInfo.imageURL).exists())
			{
				pauseImageDrawable = new BitmapDrawable(BitmapFactory
						.decodeFile(pauseImageInfo.imageURL));
			}
		}
		
		Utils.checkImage(downloadImageUrl, downloadImageInfo, this, ImageManager.ImageMan.SYSTEM_IMAGE_AUDIOPLAY_DOWNLOAD);
		if (downloadImageInfo.imageURL != null)
		{
			if (new File(downloadImageInfo.imageURL).exists())
			{
				downloadImageDrawable = new BitmapDrawable(BitmapFactory
						.decodeFile(downloadImageInfo.imageURL));
			}
		}
		
		Utils.checkImage(finishedImageUrl, finishedImageInfo, this, ImageManager.ImageMan.SYSTEM_IMAGE_AUDIOPLAY_FINISHED);
		if (finishedImageInfo.imageURL != null)
		{
			if (new File(finishedImageInfo.imageURL).exists())
			{
				finishedImageDrawable = new BitmapDrawable(BitmapFactory
						.decodeFile(finishedImageInfo.imageURL));
			}
		}
	}

	@Override
	public void setParent(View parent, Context curP)
	{
		super.setParent(parent, curP);
		initViewCSS();
		// For a directurl source, the finished icon is shown if the cache database has the file
		// with type "0", the marker showDirectHttpProgress writes when a download completes;
		// processNetAudio writes "1" when one starts.
		if (src.startsWith("directurl:"))
		{
			String filename = Utils.getFileName(FileUtils
					.removeUrlType(this.src));
			AudioCacheManager am = AudioCacheManager.getInstance(null);
			isDownloaded = am.checkExistSQL(filename, "0");
        }
	}

	@Override
	public int getPreferredSpan(int axis, Context cp)
	{
		// Axis 0 is width and axis 1 is height, both as set by setSize.
		switch (axis)
		{
			case 0:
				return viewWidth_;
			case 1:
				return viewHeight_;
			default:
				return 0;
		}
	}

	@Override
	public void setSize(int w, int h, int myw, int myh, Context curP)
	{
		// -1 means no own size was given, so the offered size is taken; an offered height of 0
		// falls back to 48 + 2*4 = 56 dip.
		if(myw == -1){
			viewWidth_ = w;
		}else{
			viewWidth_ = myw;
		}
		
		if(myh==-1){
			if(h == 0){
				viewHeight_ = (Utils.changeDipToPx(48))+(Utils.changeDipToPx(4))*2;
			}else{
				viewHeight_ = h;
			}
		}else{
			viewHeight_ = myh;
		}
	}

	@Override
	public void paint(Graphic g, Rect_ rc, Context curP,
			EventObj.DrawViewEvent curDrawViewEvent)
	{
		// Every hit rectangle is rebuilt on each paint, so pen handlers always test against the
		// layout that was last drawn.
		Rect_ cliprc = g.getClipBounds();
		Rect_ newclip = Rect_.Intersect(cliprc, rc);
		int sc = g.getCanvas().save();
		g.setClip(newclip, this.getPage());
		viewRc.copy(rc);
		if (viewRc.width_ > 0 && viewRc.height_ > 0)
		{
			g.drawRect(viewRc, backgroundColor, 0, 1.0,  Paint.Style.FILL );
		}
		
		//绘制播放按钮
		playRect_ = new Rect_(rc);
		playRect_.x_ += Utils.changeDipToPx(5);
		playRect_.y_ += rc.height_ / 2  - Utils.changeDipToPx(12);
		playRect_.width_ = Utils.changeDipToPx(24);
		playRect_.height_ = Utils.changeDipToPx(24);
		if(clickState == ClickState.PLAY){
			g.drawImageInfo(pauseImageDrawable, g.getCanvas(), playRect_,  this);
		}else{
			g.drawImageInfo(playImageDrawable, g.getCanvas(),  playRect_,  this );
		}

		//绘制已播放部分的进度条
		btnRectMin = new Rect_(rc);
		// The played segment starts 12 dip to the right of the play button and is drawn 5 dip
		// tall.
		btnRectMin.x_ = (playRect_.x_ + playRect_.width_+Utils.changeDipToPx(12));
		btnRectMin.y_ += rc.height_ / 2;
		// A pending drag is applied here and clamped. Example: a width of 250 plus a 30 dip drag
		// on a 260 dip bar gives 280, which is clamped to 260.
		minBackGroudWidth = minBackGroudWidth + scrollPosMoveX_dip;
		scrollPosMoveX_dip = 0;
		if (minBackGroudWidth < 0){
			minBackGroudWidth = 0;
		}else if (minBackGroudWidth > totalBackGroudWidth){
			minBackGroudWidth = totalBackGroudWidth;
		}
		btnRectMin.width_ = Utils.changeDipToPx(minBackGroudWidth);
		btnRectMin.height_ = Utils.changeDipToPx(5);
		g.drawRoundRect(btnRectMin, minBackgroundColor, Utils
				.changeDipToPx(4),0, Paint.Style.FILL );
		//绘制未播放部分的进度条
		btnRectMax = new Rect_(rc);
		// The unplayed segment begins where the played one ends and takes the rest of the bar.
		btnRectMax.x_ =  btnRectMin.x_ + btnRectMin.width_;
		btnRectMax.y_ += rc.height_ / 2;
		maxBackGroudWidth = totalBackGroudWidth - minBackGroudWidth;
		btnRectMax.width_ = Utils.changeDipToPx(maxBackGroudWidth);
		btnRectMax.height_ = Utils.changeDipToPx(5);
		g.drawRoundRect(btnRectMax, maxBackgroundColor, Utils
				.changeDipToPx(4),0,  Paint.Style.FILL);
		
		//绘制进度条上左右移动按钮
		sliderRect_ = new Rect_(rc);
		// The 24 dip thumb starts 7 dip left of the played/unplayed boundary, so it sits over that
		// boundary.
		sliderRect_.x_ = btnRectMin.x_ + btnRectMin.width_ - Utils.changeDipToPx(7);
		sliderRect_.y_ += rc.height_ / 2 - Utils.changeDipToPx(10);
		sliderRect_.width_ = Utils.changeDipToPx(24);
		sliderRect_.height_ = Utils.changeDipToPx(24);
		g.drawImageInfo( sliderSelectDrawable, g.getCanvas() ,sliderRect_,this  );

		if (audioTotalTime != 0)
		{
			String time_back = formatDuring(audioTotalTime);
			String time_front = formatDuring(audioCurrentTime);
			time = time_front + "/" + time_back;
		}

		//绘制显示的时间
		Rect_ timeRect = new Rect_();
		timeRect.width_ = Utils.changeDipToPx(70);
		timeRect.height_ = Utils.changeDipToPx(16);
		// timeRect starts at x 0, so this right-aligns the 70 dip text box with the end of the
		// bar.
		timeRect.x_ += btnRectMax.x_ + btnRectMax.width_ - timeRect.width_;
		timeRect.y_ = rc.y_ + rc.height_ / 2 -  Utils.changeDipToPx(16);
		g.drawString(time, description_color, timeRect, 0, 50, descriptionFont, -1);
		
		//绘制下载按钮
		downLoadRect_ = new Rect_(rc);
		downLoadRect_.x_ = rc.x_ + rc.width_ - Utils.changeDipToPx(32);
		downLoadRect_.y_ += rc.height_ / 2 - Utils.changeDipToPx(12);
		downLoadRect_.width_ = Utils.changeDipToPx(24);
		downLoadRect_.height_ = Utils.changeDipToPx(24);
		// The finished icon shows only when the file is downloaded and no download is running or
		// paused; a running download shows a small square stop glyph, a paused one shows two thin
		// bars, and any other case shows the download icon.
		if(isDownloaded&&!isDownLoadStart&&!isDownloadPause){
			g.drawImageInfo( finishedImageDrawable, g.getCanvas() ,downLoadRect_,this  );
		}else if(isDownLoadStart){
			//绘制停止下载按钮
			downloadStartRect_ = new Rect_(downLoadRect_);
			downloadStartRect_.x_ = downLoadRect_.x_ + Utils.changeDipToPx(9);
			downloadStartRect_.y_ = downLoadRect_.y_ + Utils.changeDipToPx(9);
			downloadStartRect_.width_ = Utils.changeDipToPx(6);
			downloadStartRect_.height_ = Utils.changeDipToPx(6);
			g.drawRect( downloadStartRect_,progressColor, 0,-1.0, Paint.Style.FILL);
		}else if(!isDownLoadStart&&isDownloadPause){
			downloadPauseRectOne_ = new Rect_(downLoadRect_);
			downloadPauseRectOne_.x_ = downLoadRect_.x_ + Utils.changeDipToPx(9);
			downloadPauseRectOne_.y_ = downLoadRect_.y_ + Utils.changeDipToPx(9);
			downloadPauseRectOne_.width_ = Utils.changeDipToPx(1);
			downloadPauseRectOne_.height_ = Utils.changeDipToPx(6);
			g.drawRect( downloadPauseRectOne_,progressColor, 0,-1.0, Paint.Style.FILL );
			
			downloadPauseRectTwo_ = new Rect_(downLoadRect_);
			downloadPauseRectTwo_.x_ = downLoadRect_.x_ + Utils.changeDipToPx(14);
			downloadPauseRectTwo_.y_ = downLoadRect_.y_ + Utils.changeDipToPx(9);
			downloadPauseRectTwo_.width_ = Utils.changeDipToPx(1);
			downloadPauseRectTwo_.height_ = Utils.changeDipToPx(6);
			g.drawRect( downloadPauseRectTwo_,progressColor, 0,-1.0, Paint.Style.FILL );
     	}else{
     		g.drawImageInfo( downloadImageDrawable,  g.getCanvas(),downLoadRect_,this   );
     	} 
		//绘制当前加载进度
		if(isDownLoadStart||isDownloadPause){
			String sizeshow = currentSize + "M" + "/" + totalSize + "M";
			Rect_ sizeshowRect = new Rect_();
			sizeshowRect.width_ = Utils.changeDipToPx(70);
			sizeshowRect.height_ = Utils.changeDipToPx(16);
			sizeshowRect.x_ += btnRectMax.x_ + btnRectMax.width_ - sizeshowRect.width_;
			sizeshowRect.y_ = rc.y_ + rc.height_ / 2 + Utils.changeDipToPx(2);
			g.drawString(sizeshow,description_color,sizeshowRect, 0, 50, descriptionFont, -1);
			g.drawArc(downLoadRect_, startArc, downLoadedArc, progressColor, 4,
					Paint.Style.STROKE, false);
		}
		
		g.restoreClip(cliprc, this.getPage());
		g.getCanvas().restoreToCount(sc);
		
		// The next refresh is scheduled only after the canvas has been restored, and only while
		// playing and not dragging.
		if((clickState == ClickState.PLAY) && isSlider){
			handler_.sendEmptyMessageDelayed(1, 1000);
		}
	}

	
	/**
	 * Maps the played width back to a position: minBackGroudWidth / totalBackGroudWidth *
	 * audioTotalTime. Example: 130 of 260 dip with audioTotalTime 200 gives 100. In PLAY or MOVE
	 * the state is restored from PlayFlag and the player seeks; in PAUSE it seeks, pauses and
	 * clears the play flags; in NONE it returns without moving the bar.
	 */
	private void moveCaculateSliderPosition(){
		int moveAudio = (int) ((minBackGroudWidth*1.0) / (totalBackGroudWidth*1.0) * audioTotalTime);
		if(mediaplay != null && clickState == ClickState.PLAY ||(mediaplay != null && clickState == ClickState.MOVE)){
			if(PlayFlag){
				clickState = ClickState.PLAY;
			}else{
				clickState = ClickState.PAUSE;
			}
			mediaplay.seekTo(moveAudio);
		}else if(mediaplay != null && clickState == ClickState.PAUSE){
			mediaplay.seekTo(moveAudio);
			mediaplay.pause();
			isPlay = false;
			PlayFlag = false;
			isSlider = false;	
		}else if(mediaplay != null && clickState == ClickState.NONE){
			return ;
		}
		caculateSliderPosition(moveAudio);
	}
	
	/**
	 * Refetches the duration from the player and sets the played width proportionally. Example:
	 * 30000 of 120000 on a 260 dip bar gives 65. With a duration of 0, 0/0 is NaN and casts to 0,
	 * while a positive value over 0 is infinite and casts to Integer.MAX_VALUE, which paint clamps
	 * to the full bar.
	 */
	private void caculateSliderPosition(int currentTimeMills){
		audioCurrentTime = currentTimeMills;
		if(mediaplay!=null){
			audioTotalTime = mediaplay.getDuration();
		}
		minBackGroudWidth = (int) ((currentTimeMills*1.0) / (audioTotalTime*1.0) * totalBackGroudWidth);
		maxBackGroudWidth = totalBackGroudWidth - minBackGroudWidth;
		invalidate();
	}
	
	/**
	 * 点击
	 */
	@Override
	public boolean performViewClick()
	{
		// Acts on the region recorded by the preceding pen up. A play tap resolves the source into
		// processedUrl, which the completion listener reuses, then toggles playback. A download
		// tap starts or resumes only in NONE or DOWNGOON, so a tap that has just paused a download
		// does not restart it. It always returns false.
		penDown_ = false;
		if (clickRec == ClickRec.PLAYCLICK)
		{
			processedUrl = QueryAudioViewSrc(src);
			playMusic(processedUrl);
			invalidate();	
		} else if (clickRec == ClickRec.DOWNCLICK)
		{
			if(downLoadState == DownLoadState.NONE||downLoadState == DownLoadState.DOWNGOON){	
				processNetAudio(src);
			}
			
		}
		return false;
	}
	
	/**
	 * Seeks to whatever position the bar currently shows.
	 */
	private void pickAudio(){
		moveCaculateSliderPosition();
	}
	
	/**
	 * moveSlider makes pending refresh messages return early until the seek-complete listener
	 * clears it; the seek itself runs after a one-second delay through message 2.
	 */
	public void seekToMusic(){
		isSlider = true;
		moveSlider = true;
		handler_.sendEmptyMessageDelayed(2, 1000);
	}

	/**
	 * Toggles playback: while playing it pauses. Otherwise, when init is set, it resets, sets the
	 * data source (only if both src and url are non-empty), prepares synchronously and clears
	 * init, so later plays resume from the paused position instead of reloading; a source that
	 * fails to load leaves it idle and not playing. It then starts the player and posts message 1
	 * to begin the refresh.
	 */
	public void playMusic(String url)
	{
		if (PlayFlag)
		{
			mediaplay.pause();
			clickState = ClickState.PAUSE;
			isPlay = false;
			PlayFlag = false;
			isSlider = false;
			invalidate();
		}
		else
		{
			if (init)
			{
				try
				{
					mediaplay.reset();
					if (src.length() != 0 && url.length() !=0)
					{
						mediaplay.setDataSource(url);
					}
					mediaplay.prepare();
					init = false;
				}
				catch (Exception e)
				{
					mediaplay.reset();
					Log.i("AudioPalyView", "file is not found");
					return;
				}
			}
			clickState = ClickState.PLAY;
			mediaplay.start();
			PlayFlag = true;
			isSlider = true;
			isPlay = true;
			handler_.sendEmptyMessageDelayed(1, 1000);
		}
	}
	
	@Override
	public boolean handlePenMoveEvent(PenMoveEvent event){
		penMove_ = true;
		
		// Only a drag that began on the thumb is handled. The x movement is turned into dip and
		// added for the next paint, and the reference moves by the pixels those dip stand for, so
		// each move is counted once and a move too small for a dip is kept for the next.
		if(moveSlider){
			//拖动、拖放进度条按钮
			lastPenMove_.x_ = event.x_;
			lastPenMove_.y_ = event.y_;
			int scrollx = lastPenMove_.x_ - lastPenDown_.x_;
			int movedDip = Utils.changePxToDip(scrollx);
			scrollPosMoveX_dip += movedDip;
			lastPenDown_.x_ += Utils.changeDipToPx(movedDip);
			lastPenDown_.y_ = lastPenMove_.y_;
			isSlider = false;
			handler_.sendEmptyMessage(3);
			return true;
		}
		
		return false;
	}
	
	@Override
	public boolean handlePenDownEvent(PenDownEvent pe)
	{
		// A view with no source ignores touches. Event coordinates are offset by the view origin
		// to compare with the painted rectangles. The tests run in order: play button, thumb (only
		// while playing), download button, then the bar segments (only while playing). Any other
		// touch is still claimed by returning true.
		if(src==null||src.length()==0){
			return false;
		}
		penDown_ = true;
		int x = viewRc.x_+ pe.x_;
		int y = viewRc.y_ + pe.y_;
		pe.viewClick.downClickView = this;

		if (playRect_.contains(x, y))
		{
			penDown_ = true;
			invalidate();
			return true;
		} else if(sliderRect_.contains(x, y)&&(clickState == ClickState.PLAY)){
			// The drag reference stays in view-relative coordinates, matching what later move
			// events store.
			lastPenDown_.x_ = pe.x_;
			lastPenDown_.y_ = pe.y_;
			penDown_ = true;
			moveSlider = true;
			isSlider = false;
			clickState = ClickState.MOVE;
			mediaplay.pause();
			invalidate();
			return true;
		} else if (downLoadRect_.contains(x, y))
		{
			penDown_ = true;
			clickRec = ClickRec.DOWNCLICK;
			// Called only for its side effect of refreshing isLocalFile.
			QueryAudioViewSrc(src);
			if (isLocalFile)
			{
				return true;
			}else {
				// A tap during a running download pauses it and sends an interrupt both to
				// DirectConnectManager and through the event queue. A tap on a paused download
				// marks it DOWNGOON, so the click that follows resumes it from the saved offset.
				if(!isLocalFile && isDownLoadStart){
					isDownloadPause = true;
					isDownLoadStart = false;
					downLoadState = DownLoadState.DOWNLOADPAUSE;
					//下载暂停通知
					if(DirectConnectManager.Instance_!=null){
						if(directCurrentTransactionID_!= -1)
						{
							InterruptEvent interEvent = new InterruptEvent(
									directCurrentTransactionID_);
							DirectConnectManager.Instance_
									.handleInterruptEvent(interEvent,GaeaMain.getContext());
							EventManager.getInstance().postEvent(
									3, interEvent,GaeaMain.getContext());
						}
					}
				}else if(isDownloadPause){
					downLoadState = DownLoadState.DOWNGOON;
					isDownloadPause = false;
					isDownLoadStart = true;
				}
			}
			invalidate();
			return true;
		}else if(btnRectMin.contains(x, y)&&(clickState == ClickState.PLAY)){
			penDown_ = true;
			// A tap on the bar takes the tap's x in dip, less 41, as the new played width and
			// seeks there at once rather than waiting for the click.
			minBackGroudWidth = Utils.changePxToDip(pe.x_) - 41;
			maxBackGroudWidth = totalBackGroudWidth - minBackGroudWidth;
			isPlay = true;
			moveCaculateSliderPosition();
			invalidate();
			return true;
		}else if(btnRectMax.contains(x, y) && (clickState == ClickState.PLAY)){
			penDown_ = true;
			minBackGroudWidth = Utils.changePxToDip(pe.x_) - 41;
			isPlay = false;
			maxBackGroudWidth = totalBackGroudWidth - minBackGroudWidth;
			moveCaculateSliderPosition();
			invalidate();
			return true;
		}

		return true;
	}

	@Override
	public boolean handlePenUpEvent(PenUpEvent pe)
	{
		// Per-gesture state is reset before the disabled/read-only check, so a drag always ends,
		// even on a disabled view.
		penDown_ = false;
		penMove_ = false;
		clickRec = ClickRec.NOCLICK;
		moveSlider = false;
		isSlider = true;
		
		if(isDisabled_ || isReadOnly_){
			return true;
		}

		int x = viewRc.x_ + pe.x_;
		int y = viewRc.y_ + pe.y_;
		pe.viewClick.upClickView = this;
		
		// When a thumb drag was active, the final delta is added for paint and the delayed seek
		// is started. Otherwise the region under the release is recorded for performViewClick, and
		// a release on the thumb records nothing.
		if(clickState == ClickState.MOVE){
			lastPenMove_.x_ = pe.x_;
			lastPenMove_.y_ = pe.y_;
			int scrollx = lastPenMove_.x_ - lastPenDown_.x_;
			scrollPosMoveX_dip += Utils.changePxToDip(scrollx);
			seekToMusic();
			isSlider = true;
			clickRec = ClickRec.BODYMOVE;
		}else if (playRect_.contains(x, y))
		{
			clickRec = ClickRec.PLAYCLICK;
		} else if(sliderRect_.contains(x, y)){
			// 点在滑块上不作处理
		}else if (downLoadRect_.contains(x, y))
		{
			clickRec = ClickRec.DOWNCLICK;
		}else if(btnRectMin.contains(x, y)){
			clickRec = ClickRec.PICKCLICK;
		}else if(btnRectMax.contains(x, y)){
			clickRec = ClickRec.PICKCLICK;
		}


		return true;
	}

	/**
	 * Treats its argument as milliseconds and gives minutes within the hour and seconds without
	 * zero padding. Example: 125000 gives "2:5".
	 */
	public String formatDuring(long mss)
	{
		long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
		long seconds = (mss % (1000 * 60)) / (1000);
		return minutes + ":" + seconds;
	}

	public enum DownLoadState
	{
		NONE ,// 默认状态
		DOWNLOADING,// 下载中
		DOWNLOADPAUSE,// 下载暂停
		DOWNGOON// 下载继续
	}

	/**
	 * PICKCLICK and BODYMOVE are recorded, but performViewClick acts only on PLAYCLICK and
	 * DOWNCLICK.
	 */
	public enum ClickRec
	{
		PLAYCLICK ,// 播放，暂停
		BODYMOVE ,
		DOWNCLICK,// 下载，停止下载，继续下载
		PICKCLICK,
		NOCLICK

	}
	
	public enum ClickState
	{
		PLAY,//进入播放状态
		PAUSE ,
		NONE ,// 默认状态
		MOVE ,//滑动状态

	}

	/**
	 * Only directurl sources are downloaded. The prefix is removed to get the request URL, and the
	 * target is the audio cache directory plus the file name. When resuming, the range is the size
	 * DownLoadManager already recorded for that URL. Otherwise that record is deleted and the
	 * range is 0. Progress is reported back to this view through showDirectHttpProgress, and the
	 * file is entered in the audio cache database with type "1".
	 */
	private void processNetAudio(String src)
	{
		cacheDir = new File(EventObj.AUDIO_CACHEDIR);
		// mkdir creates only the last directory level, so the parent directory must already exist.
		if (!cacheDir.exists())
		{
			cacheDir.mkdir();
		}

		if (src.startsWith("directurl:"))
		{
			String filename = Utils.getFileName(FileUtils
					.removeUrlType(src));
			String filename_final = (EventObj.AUDIO_CACHEDIR + filename);

			AjaxValueInfo ajaxValueInfo = new AjaxValueInfo();

			ajaxValueInfo.mUrl = src.substring(10);
			ajaxValueInfo.reqCharset_ = "gb2312";
			ajaxValueInfo.isShowProcess = false;
			ajaxValueInfo.mPage = getPage();
			
			ajaxValueInfo.mDirectDownloadPath = filename_final;
			if (downLoadState == DownLoadState.DOWNGOON)
			{
				DownLoadManager download = DownLoadManager.getInstance(null);
				DownLoadDataInfo downloadInfo = download
						.getCacheFile(
								src.substring(10),
								DownLoadManager.DOWNLOADCACHETYPE_NORMAL);
				if (downloadInfo != null)
				{
					ajaxValueInfo.range = downloadInfo.downloadedSize_;
				}

			} else
			{
				DownLoadManager downloadManage = DownLoadManager
						.getInstance(null);
				downloadManage.deleteData(src.substring(10));
				ajaxValueInfo.range = 0;
			}

			JSDirectDownloadValue jdvalue = new JSDirectDownloadValue();
			jdvalue.ajaxInfo = ajaxValueInfo;
			DirectConnectManager.Instance_.processDirectDownloadReq(
					jdvalue, this);

			EventObj.AudioData data = new EventObj.AudioData();
			data.forderName_ = EventObj.AUDIO_CACHEDIR;
			data.fileName_ = filename;
			data.type_ = "1";
			AudioCacheManager manager = AudioCacheManager.getInstance(null);
			if (manager.isExist(EventObj.AUDIO_CACHEDIR, filename))
			{
				manager.upDate(data);
			} else
			{
				manager.insert(data);

			}

		}

	}
	
	/**
	 * Turns byte counts into MB text with one decimal place and into an arc angle: recv / total *
	 * 360 + 270. Example: 5 MB of 20 MB gives 90 + 270 = 360. Zero for both counts is treated as a
	 * total of 1 so the division stays defined.
	 */
	public void showDirectHttpProgress(int recv, int total, String sessionID, EventObj.NetStatus status, Context p)
	{
		if (total==0 && recv==0)
		{
		     total = 1; 	
		}
		this.status = status;
		double finished = recv * 1.0;
		currentSize = String.format("%.1f", finished/1024/1024);
		double sum = total * 1.0;
		totalSize = String.format("%.1f", sum/1024/1024);
		downLoadedArc = (int) ((finished / sum) * 360) + startArc;

		// Exactly 270 occurs only when nothing has been received yet, which marks the download as
		// running.
		if (downLoadedArc==270){
			isDownLoadStart = true;
			isDownloaded = false;
			isDownloadPause = false;
			downLoadState = DownLoadState.DOWNLOADING;
			handler_.sendEmptyMessage(3);
		}else if(downLoadedArc==630){
			String filename = Utils.getFileName(FileUtils.removeUrlType(this.src));
			EventObj.AudioData data = new EventObj.AudioData();
			data.forderName_ = EventObj.AUDIO_CACHEDIR;
			data.fileName_ = filename;
		    File file = new File(EventObj.AUDIO_CACHEDIR + filename);
			Date tmpdate = new Date(file.lastModified());
			data.updatetime_ = String.valueOf(tmpdate.getTime() / 1000);
			data.type_ = "0";
			AudioCacheManager manager = AudioCacheManager.getInstance(null);
			manager.upDate(data);
			downLoadedArc = 270;
			isDownloaded = true;
			isDownloadPause = false;
			isDownLoadStart = false;
			downLoadState = DownLoadState.NONE;
			lastdownLoadedArc = 270;
			handler_.sendEmptyMessage(4);
		}else{
			// Throttles repaints to 20-degree steps. Example: with the last repaint at 270, an arc
			// of 285 is skipped and an arc of 290 repaints and becomes the new reference.
			if((downLoadedArc-lastdownLoadedArc)>=20){
				lastdownLoadedArc = downLoadedArc;
				handler_.sendEmptyMessage(3);
			}
		}

	}
	
	 @Override
		public void dispose()
	    {
		    // The refresh thread is interrupted and further refreshes are blocked before the
		    // player is stopped and released; the player is set to null under the view's lock,
		    // which the refresh and seek threads hold while they use it, so no listener, handler
		    // or thread path can reuse it.
		    if(playProgressThread!=null){
		    	playProgressThread.interrupt();
		    	isplayProgress = false;
		    }
		    synchronized (this) {
		    	if(mediaplay != null){
					mediaplay.stop();
					mediaplay.release();
				}
				mediaplay = null;
		    }
			super.dispose();
	    }
	
	
	public String getUrl()
	{
		// Returns the raw source as given, not the resolved or cached path.
		return src;
	}
	
	public void setUrl( String url )
	{
		// Replaces the source and resolves it into a local variable. The player is reset, given
		// the new source and prepared synchronously, and stays paused. init is cleared so the next
		// playMusic starts it without preparing again.
		this.src = url;
        
        String processedUrl = QueryAudioViewSrc(url);
        
        clickState = ClickState.PAUSE;
		mediaplay.reset();
		
		if (url != null)
		{
			try
			{
				mediaplay.setDataSource(processedUrl);
			}
			catch (IllegalArgumentException e)
			{
				Log.e(e.getMessage());
			}
			catch (SecurityException e)
			{
				Log.e(e.getMessage());
			}
			catch (IllegalStateException e)
			{
				Log.e(e.getMessage());
			}
			catch (IOException e)
			{
				Log.e(e.getMessage());
			}
		}
		try
		{
			mediaplay.prepare();
		}
		catch (IllegalStateException e)
		{
			Log.e(e.getMessage());
		}
		catch (IOException e)
		{
			Log.e(e.getMessage());
		}
		
		init = false;
	}
}
