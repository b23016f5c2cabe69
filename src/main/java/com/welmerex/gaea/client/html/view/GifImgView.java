/*
 * Shows an image element, usually an animated GIF, inside a page, and can act as a link when an
 * href is set. setParent reads the attributes and calls setSrc. For inline base64 data, local
 * files and cache hits, setSrc only measures the image. Remote URLs are requested on the first
 * paint through processNetImage, and setImageBody writes the returned bytes into the image cache
 * directory and points imgUrl at that file. paint then builds a GifDecode and starts a DrawThread,
 * which stores each frame in mGifBitmap and posts to redrawHandler so the page repaints and draws
 * that frame. setSize works out the displayed size from CSS values and the image's own size, while
 * stopViewThread, stopDrawThread and dispose end the animation.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.conn.DirectConnectManager;
import com.welmerex.gaea.client.core.event.ConnentURLEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlIds;
import com.welmerex.gaea.client.html.view.gif.GifDecode;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CallBackManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifImgView extends View{
	public static final String tag = "GifImgView"; 
	//动画线程
	private DrawThread drawThread = null;
	//动画解码信息
	private GifDecode gifDecoder = null;
	//动画图片
	private Bitmap mGifBitmap;
	//默认图片
	private Drawable defaultImage;
	/**
	 * Created with the no-argument Handler constructor, so it runs on the looper of the thread
	 * that built the view. Each message from DrawThread asks for one page repaint, but it stops
	 * the animation when the page is gone or inactive, and drops the frame while the page is
	 * animating.
	 */
	private final Handler redrawHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			HtmlPage page = getPage();
			if (page != null && page.isPageactive) {
				HtmlPage htmlPage = getPage();
				if (htmlPage != null && (htmlPage.isPageactive == false || htmlPage.isStartAnimation)) {//关联的view 所在通道不再显示
					return;
				}

				// The shared static View.invalidTime is stamped before posting; rc stays null so
				// the whole page is invalidated.
				View.invalidTime = System.currentTimeMillis();
				EventObj.InvalidatePageEvent invalidateEvent = new EventObj.InvalidatePageEvent();
				invalidateEvent.rc = null;
				invalidateEvent.page = htmlPage;				
				
				WinManagerModule wModule = (WinManagerModule)EventManager.getInstance().getModule(0);
				// While the active window shows an alert page, frame repaints are dropped rather
				// than queued.
				if(wModule != null && wModule.getActiveWindow() != null && wModule.getActiveWindow().getActivePage()!=null && wModule.getActiveWindow().getActivePage().isAlertPage_ == true)//如果有alert屏蔽所有重绘
					return;
				
				GaeaMain.getInstance().invalidate(invalidateEvent);
			} else {
				stopDrawThread();
			}
		}
	};
	
	// 网络图片判断是否加载完
	private boolean isLocalFile = true; //界面上的图是否本地文件
	private boolean isLocalFileExist = false; //本地文件是否存在
	/**
	 * Set only after setImageBody has written the bytes to disk, so the remote branch of paint
	 * never decodes a partial file.
	 */
	private boolean isNetImgReady = false;
	/**
	 * Set when an empty body arrives; paint then shows the error image instead of the wait image.
	 */
	private boolean isErrorImag = false;
	/**
	 * While true, paint will not start a new DrawThread; only startViewThread clears it.
	 */
	private boolean isonPause = false; // 退出
	
	public GifImgView(Element e) {
		super(e);
		// The low bit of style_ is kept only while an href is present; setPropertiesFromAttributes
		// and setHref reset style_ to 0 when there is none.
		style_ |= 1;
		size = new Size(-1, -1);
		viewRc = new Rect_();
		setPropertiesFromAttributes();
	}

	private void setPropertiesFromAttributes() {
		// define a href,when gifViwe is clicked will goto the Url
		AttributeSet attributes = this.getAttributes();
		gifHref = attributes.getAttribute_Str(HtmlIds.ATTR_HREF, "");
		if (gifHref.length() == 0) {
			style_ = 0;
		}
		gifTarget = Utils.getTargetTypebyString(attributes.getAttribute_Str(HtmlIds.ATTR_TARGET, "_blank"));

	}

	/**
	 * Needs the parent attached first, because setSrc reads appid, location and window from
	 * getPage().
	 */
	public void setParent(View parentview, Context context) {
		super.setParent(parentview, context);
		
		AttributeSet attributes = this.getAttributes();
		isDisabled_ = (attributes.getAttribute_Bool(HtmlIds.ATTR_DISABLED, false));
		isReadOnly_ = (attributes.getAttribute_Bool(215, false));
		gifHref = attributes.getAttribute_Str(HtmlIds.ATTR_HREF, "");
		setHref(gifHref);
		setTarget(attributes.getAttribute_Str(HtmlIds.ATTR_TARGET, "_blank"));
		defaultSrc = attributes.getAttribute_Str(407, "");
		// defaultSrc is resolved before setSrc because the remote branch of setSrc loads it at
		// once as the placeholder.
		defaultSrc = getUrlPath(defaultSrc);
		// parseBoolean accepts only "true", ignoring case, so any other value turns the cache
		// lookup off.
		cached = Boolean.parseBoolean(attributes.getAttribute_Str(640, "false"));
		
		imgSrc = attributes.getAttribute_Str(HtmlIds.ATTR_SRC, "").trim();
		// isInit true stops setSrc from firing a preference change while the view is still being
		// attached.
		setSrc(imgSrc, true);
		parseBaseAttribute();
		checkBindKey();
	}
	public int getImgHeight() {
		return imgViewHeight;
	}

	public void setImgHeight(int imgHeight) {
		// Both axes are flagged as changed because setSize may derive one dimension from the
		// other.
		this.imgViewHeight = imgHeight;
		//如果用户设置了高，就要设置宽
		EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
		event.changWidth = true;
		event.changHeight = true;
		preferenceChanged(event);
	}

	public int getImgWidth() {
		return imgViewWidth;
	}

	public void setImgWidth(int width) {
		this.imgViewWidth = width;
		//如果用户设置了宽度，就要设置高度
		EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
		event.changWidth = true;
		event.changHeight = true;
		preferenceChanged(event);
	}

	public String getID() {
		return id_;
	}

	public void setID(String attributeValueStr) {
		id_ = attributeValueStr;
		getAttributes().setAttribute(HtmlIds.ATTR_ID, id_);
		invalidate();
	}

	public String getName() {
		return name_;
	}

	public void setName(String name) {
		name_ = name;
		getAttributes().setAttribute(HtmlIds.ATTR_NAME, name_);
		invalidate();
	}

	private String imgUrl = "";
	private String imgSrc = "";
	// 默认图片
	public String defaultSrc = "";

	public String getSrc() {
		return imgUrl;
	}
	
	// 设置图片链接，并尝试刷新正在显示的图片，如果是不能识别的格式，会显示默认加载图或者错误图片
	public void setSrc(String src, boolean isInit) {
		// The old image's animation, decoder and download state go, so paint loads the new one.
		stopDrawThread();
		gifDecoder = null;
		isNetImgReady = false;
		// The payload after "base64," is decoded and handed straight to setImageBody, which caches
		// it as a file. In this branch imgSrc and the src attribute stay unchanged.
		if(src != null && src.startsWith("data:image")){
			isLocalFileExist = true;
			isLocalFile = true;
			String base64Image = src.substring(src.indexOf("base64,")+7);
			setImageBody(Utils.base64DecodeBytes(base64Image), -1, -1, "");
			return;
		}
		this.imgSrc = src;
		this.getAttributes().setAttribute(HtmlIds.ATTR_SRC, this.imgSrc);
		imgUrl = Utils.getUrlPath(getPage().appid_, imgSrc, getPage().pageLocation_, getPage().pushidentifier_, getPage().pWindow_);
		isLocalFile = Utils.isLocalUlr(imgUrl);

		// A non-positive CSS size becomes -1, which setSize treats as automatic. Width is resolved
		// against the screen width, height against 0.
		imgViewWidth = cssTable_.getStyleWidth(Global.getGlobal().getScreenWidth(), -1);
		if(imgViewWidth <= 0) {
			imgViewWidth = -1;
		}
		imgViewHeight = cssTable_.getStyleHeight(0, -1);
		if(imgViewHeight <= 0) {
			imgViewHeight = -1;
		}
		
		if (isLocalFile) {
			// "sys:" paths are not checked on disk and are taken as present.
			if (imgUrl.startsWith("sys:")) {
				isLocalFileExist = true;
			} else {
				isLocalFileExist = new File(imgUrl).exists();
			}
			if (isLocalFileExist) {
				adjustLocalBounds(imgUrl);
			}
			// After the first load, a change of source needs a relayout because the image's own
			// size may differ.
			if (!isInit) {
				EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
				event.changWidth = true;
				event.changHeight = true;
				preferenceChanged(event);
			}
		} else {
			// 设置默认图片
			if (defaultSrc != null && defaultSrc.length() > 0) {
				// The placeholder sets imgWidth and imgHeight from its own size; a cache hit below
				// replaces them with the real image's size.
				adjustNetBounds(defaultSrc);
			}
			// The cache file name is the md5 of the URL with its type removed, the same scheme
			// setImageBody uses, so images saved earlier are found here.
			if(FileUtils.isFileCached(imgUrl, EventObj.IMG_CACHEDIR) && cached) {
				String name = Utils.md5(FileUtils.removeUrlType(imgUrl));
				imgUrl = EventObj.IMG_CACHEDIR + name;
				isLocalFile = true;
				isLocalFileExist = true;
				adjustLocalBounds(imgUrl);
			}
			
			// Cleared so the next paint sends a new request, unless a cache hit has already made
			// the image local.
			isRequest = false;
			isInitial_ = false;
		}
	}
	
	// 图片原始尺寸及显示尺寸
	private int imgWidth;
	private int imgHeight;
	private int imgViewWidth = 0;
	private int imgViewHeight = 0;

	// 加载默认图片
	public void adjustNetBounds(String src) {
		try {
			// On OutOfMemoryError the earlier defaultImage and sizes are left as they were.
			defaultImage = ImageManager.getInstance().getCustomImage(src, HtmlPage.getHtmlPageUID());
		}catch (OutOfMemoryError error){
			System.gc();
			Log.e(tag, "adjustBounds() "+error.getMessage());
		}
		if (defaultImage != null) {
			imgWidth = defaultImage.getIntrinsicWidth();
			imgHeight = defaultImage.getIntrinsicHeight();
		}
	}
	
	//本地加载
	public void adjustLocalBounds(String img) {
		try {
			InputStream instream;
			instream = FileUtils.getFileInputStream(img, GaeaMain.context_);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// With inJustDecodeBounds, decodeStream returns no bitmap, so mGifBitmap is cleared
			// and only the header size is read. An undecodable stream leaves -1 sizes, which
			// setSize treats as unknown.
			options.inJustDecodeBounds = true;
			mGifBitmap = BitmapFactory.decodeStream(instream, null, options);
			imgWidth = options.outWidth;
			imgHeight = options.outHeight;
			instream.close();
		} catch (IOException e) {
			Log.e(tag,"adjustBounds(): "+e.getMessage());
		}
	}
	
	public void setHref(String href) {
		gifHref = href == null ? "" : href;
		if (gifHref.length() == 0) {
			style_ = 0;
		} else {
			style_ |= 1;
		}
		getAttributes().setAttribute(HtmlIds.ATTR_HREF, gifHref);
	}
	public String gifHref; // 链接
	public short gifTarget;//跳转类型
	public void setTarget(String target) {
		gifTarget = Utils.getTargetTypebyString(target == null ? "_blank" : target);
		// The target is converted to its type code and back, so the stored attribute always holds
		// the normalised string.
		target = Utils.getTargetType(gifTarget);
		getAttributes().setAttribute(HtmlIds.ATTR_TARGET, target);
	}
	/**
	 * Axis 0 is width and 1 is height, any other axis gives 0. Without an explicit size the
	 * placeholder's size is used, or else a default from Utils screen helpers called with 30.
	 */
	public int getPreferredSpan(int axis, Context context) {
		switch (axis) {
		case 0:
		{
			int width = imgViewWidth;
			if(width<=0){
				if(defaultImage != null)
					width = defaultImage.getIntrinsicWidth();
				else
					width = Utils.getScreenWidthNum(30);						
			}
			return width;
		}
		case 1:
		{
			int height = imgViewHeight;
			if(height<=0){
				if(defaultImage != null)
					height = defaultImage.getIntrinsicHeight();
				else
					height = Utils.getScreenHeightNum(30);
			}
			return height;
		}
		}
		return 0;
	}

	public boolean cached;

	public void clearStatus() {
		stopDrawThread();
	}

	/**
	 * 数据更新后，通过此函数通知控件刷新显示。
	 */
	private void reDraw() {
		if (redrawHandler != null) {
			// Called from DrawThread; the message moves the repaint onto the handler's thread.
			Message msg = redrawHandler.obtainMessage();
			redrawHandler.sendMessage(msg);
		}
	}
	/**
	 * 停止动画播放。
	 *
	 */
	public void stopDrawThread() {
		// Synchronised on the view so paint and startViewThread see the field cleared. The
		// interrupt cuts short a frame sleep, and the null lets a later paint or startViewThread
		// start a new thread.
		synchronized (this) {
			if (drawThread != null) {
				drawThread.interrupt();
				drawThread.stopThread();
				drawThread = null;
			}
		}
	}

	public void processDisplay() {
		stopDrawThread();
	}

	private boolean isRequest = false;

	// 处理网络图片
	private void processNetImage() {
		// On a cache hit the cached file is used and no request is sent.
		if(FileUtils.isFileCached(imgUrl, EventObj.IMG_CACHEDIR) && cached) {
			String name = Utils.md5(FileUtils.removeUrlType(imgUrl));
			imgUrl = EventObj.IMG_CACHEDIR + name;
			isLocalFile = true;
			adjustLocalBounds(imgUrl);
		} else {
			// The "directurl:" prefix (10 characters) is removed and the request goes through
			// DirectConnectManager. The view is registered with CallBackManager before either kind
			// of request is sent.
			if(imgUrl.startsWith("directurl:")) { // 直连的地址
				CallBackManager.getInstance().put(this);
				String directurl = imgUrl.substring(10);
				DirectConnectManager.Instance_.processDirectUrlReq(directurl, this, "", getPage(), 107);
				return;
			}
	
			HtmlPage selfPage = this.getPage();
			// A background image request that carries the url and appid, plus push identifier,
			// channel id and charset when those are non-empty.
			final ConnentURLEvent request = new ConnentURLEvent(selfPage.appid_, 6);
			request.isPreview_ = false;
			request.isBackGroundReq_ = true;
			request.isNewWindow_ = false;
			request.htmlPage_ = selfPage;
			request.htmlPageUniqueIdentifier_ = request.htmlPage_.uniqueIdentifier_;
			request.ctrlView_ = this;
			request.isGetImgReq_ = true;
			request.srcModule_ = 0;
			request.postParam_.put("url", imgUrl);
			request.postParam_.put("appid", request.htmlPage_.appid_);
			if (request.htmlPage_ != null && request.htmlPage_.pushidentifier_.length() > 0) {
				request.postParam_.put("pushidentifier", request.htmlPage_.pushidentifier_);
			}
			if (request.htmlPage_ != null && request.htmlPage_.channelid_.length() > 0) {
				request.postParam_.put("channelid", request.htmlPage_.channelid_);
			}
			if (selfPage.charset_.length() > 0) {
				request.postParam_.put("charset", selfPage.charset_);
			}
			CallBackManager.getInstance().put(this);
			// The event is posted through Utils.openPageHander rather than sent from inside paint.
			Utils.openPageHander.post(new Runnable() {
				@Override
				public void run() {
					EventManager.getInstance().postEvent(
							1, request, GaeaMain.getContext());
				}
			});
		}
	}

	public void paint(Graphic g, Rect_ rc, Context context,
			EventObj.DrawViewEvent event) {

		// viewRc keeps the last painted rect; handlePenUpEvent copies its size into absRect.
		viewRc.copy(rc);
		// A remote image is requested only once; both flags stay set until setSrc resets them.
		if (isInitial_ == false && isRequest == false && isLocalFile == false) {
			// 处理网络图片
			processNetImage();
			isRequest = true;
			isInitial_ = true;
		}

		if (isLocalFile) {
			
			if (isLocalFileExist) {				
				// While no thread runs, this paint only sets up decoding and the thread and draws
				// nothing of the image. Frames appear on the repaints that reDraw triggers later.
				if(drawThread == null) {
					// For local files the decoder is kept across paints and decoding starts only
					// if it reports it has not decoded yet. The size measured from the header is
					// passed in.
					if (gifDecoder == null) {
						gifDecoder = new GifDecode(imgUrl);
						if(!gifDecoder.hasDecoded()) {
							gifDecoder.width_ = imgWidth;
							gifDecoder.height_ = imgHeight;
							InputStream instrem = FileUtils.getFileInputStream(imgUrl, context);
							gifDecoder.setInputStream(instrem);
							try {
								gifDecoder.start();
							} catch (Exception e) {
								// If decoding cannot start, only a repaint is requested here.
								this.invalidate();
							}
						}
					}
	
					if (drawThread == null && !isonPause) {
						drawThread = new DrawThread();
						drawThread.start();
					}
				} else {
					if (mGifBitmap != null && !mGifBitmap.isRecycled()) {
						drawRc.set(rc.x_, rc.y_, rc.GetRight(), rc.GetBottom());
						g.drawBitmap(mGifBitmap, null, drawRc);
					}
				}
			} else {
				// A missing local file shows the placeholder, or else the error image.
				if (defaultImage != null) {
					g.drawImageInfo(defaultImage, g.getCanvas(), rc, this);
				} else {
					g.drawErrorImage(rc);
				}
			}
			// A pressed view gets a fixed-colour rounded outline with radius 3.
			if(pendownEffect()) {
				g.drawRoundRect(rc, CSSUtil.parseColor("#ff6e02", 0), 3, 0, Paint.Style.STROKE);
			}
		} else {
			if (isNetImgReady) {
				if(drawThread == null){
					// In the remote branch a new decoder is created every time no thread is
					// running.
					gifDecoder = new GifDecode(imgUrl);
					if(!gifDecoder.hasDecoded()){
						File file = new File(imgUrl);
						FileInputStream intstrem;
						try {
							intstrem = new FileInputStream(file);
							gifDecoder.width_ = imgWidth;
							gifDecoder.height_ = imgHeight;
							gifDecoder.setInputStream(intstrem);
							gifDecoder.start();
						} catch (FileNotFoundException e) {
							Log.e(tag,"paint(): "+e.getMessage());
						}
					}
					
					if (drawThread == null && !isonPause) {
						drawThread = new DrawThread();
						drawThread.start();
					}
				} else {
					if (mGifBitmap != null && !mGifBitmap.isRecycled()) {
						drawRc.set(rc.x_, rc.y_, rc.GetRight(), rc.GetBottom());
						g.drawBitmap(mGifBitmap, null, drawRc);
					}
				}
			} else {
				// Until the bytes arrive: placeholder if present, error image after an empty
				// response, otherwise the wait image.
				if (defaultImage != null) {
					g.drawImageInfo(defaultImage, g.getCanvas(), rc, this);
				} else if (isErrorImag) {
					g.drawErrorImage(rc);
				} else {
					g.drawWaitImage(rc);
				}
			}
			if(pendownEffect()) {
				g.drawRoundRect(rc, CSSUtil.parseColor("#ff6e02", 0), 3, 0, Paint.Style.STROKE);
			}
		}
	}
	
	/**
	 * After dispose, drawRc and gifDecoder are null, so the view is not meant to be painted or
	 * animated again.
	 */
	public void dispose() {
		defaultImage = null;
		if (mGifBitmap != null) {
			mGifBitmap.recycle();
			mGifBitmap = null;
		}
		if (drawThread != null) {
			drawThread.stopThread();
			drawThread = null;
		}
		if (gifDecoder != null) {
			gifDecoder.destroy();
		}
		gifDecoder = null;
		drawRc = null;
	}

	/**
	 * 动画线程
	 */
	private class DrawThread extends Thread {
		/**
		 * Read by the frame loop; stopThread clears it.
		 */
		private volatile boolean isRun = true;
		public void stopThread() {
			isRun = false;
			interrupt();
			Log.i(tag,"stopThread(): Thread is killed! ID = "+this.getId());
		}
		@Override
		public void run() {
			synchronized (this) {
				//动画还没有解码完成就等待。
				if (gifDecoder != null) {
					// Polls every 500 ms until decoding finishes; an interrupt (stopThread) ends the
					// thread.
					while (!gifDecoder.hasDecoded()) {
						try {
							sleep(500);
						} catch (InterruptedException e) {
							Log.e(tag,"DrawThread.run(),InterruptedException: "+e.getMessage());
							return;
						}
					}	
					int totalFrameCount = gifDecoder.getFrameCount();

					// With no frames isRun is cleared, so the frame loop below never runs.
					if (totalFrameCount <= 0) {
						// 解析数据流出现异常情况
						isRun = false;
						stopThread();
						Log.e(tag,"DrawThread.run():" + "totalFrameCount is negative!");
					} else if (1 == totalFrameCount) {
						// 如果只有一帧则显示图片并结束线程
						mGifBitmap = gifDecoder.getFrame(0);
						reDraw();
						isRun = false;
						stopThread();
					}
					
					// Replays the whole animation until isRun is cleared; an interrupt only cuts
					// short the current pass.
					while (isRun) {
						try {
							for (int i = 0; i < totalFrameCount; i++) {
								// 获取当前帧数的Bitmap
								mGifBitmap = gifDecoder.getFrame(i);

								if (mGifBitmap != null) {
									reDraw();
								}

								// 获取当前帧延迟时间
								int delay = gifDecoder.getDelay(i);
								// Short delays are raised to 150 ms. A GIF asking for 20 ms per
								// frame therefore plays at about 6.7 frames a second.
								if (delay < 150) {
									//如果太小，则使用一个默认值。
									delay = 150;
								}
								sleep(delay);
							}
						} catch (InterruptedException e) {
							Log.e(tag,"DrawThread.run(),InterruptedException: "+e.getMessage());
						}catch (NullPointerException e) {
							Log.e(tag,"DrawThread.run(),NullPointerException: "+e.getMessage());
						}
					}
				}
			}
		}
	}

	@Override
	public void stopViewThread() { // 退出
		// Blocks paint from restarting the animation until startViewThread runs.
		isonPause = true;
		stopDrawThread();
	}

	@Override
	public void startViewThread() {
		// Restarts only when the CSS display and visibility checks pass. No decoder is built here;
		// the thread uses whatever gifDecoder paint left.
		if(this.isCSSDisplay()&&this.isCSSVisibility()){
			isonPause = false;
			// 开启动画
			if (drawThread == null) {
				drawThread = new DrawThread();
				drawThread.start();
			}
		}
	}

	public boolean isGifView() {
		// Judged only by the raw src suffix: ".gif" and ".GIF" match, but ".Gif" does not.
		if (imgSrc.endsWith(".gif") || imgSrc.endsWith(".GIF"))
			return true;
		else
			return false;
	}
	
	public boolean getGifImgType() {
		return !isLocalFile;
	}
	public String getGifImgSrc() {
		return imgSrc;
	}
	@Override
	public void setImageBody(byte[] imageByte, int width, int height,
			String mdType) {
		// An empty or null body marks the image as failed and asks for a repaint.
		if (imageByte == null || imageByte.length <=0) {
			isErrorImag =true ;
			this.invalidate();
			return;
		}
		isErrorImag = false;
		//保存到文件
		String name = FileUtils.removeUrlType(imgUrl);
		if(name == null || name.length() <= 0) {
			// Without a usable URL name, the current time plus a random number makes a unique name
			// before hashing.
			name = System.currentTimeMillis() + Math.random() + "";
		}
		name = Utils.md5(name);
		imgUrl = EventObj.IMG_CACHEDIR + name;

		File path = new File(EventObj.IMG_CACHEDIR);
		// A directory that cannot be created is only logged; the write below then fails and clears
		// imgUrl.
		if( !path.exists() && !path.mkdirs())
		{
			Log.e(tag,"Can not create file, filepath = "+EventObj.IMG_CACHEDIR);			
		}
		File file = new File(imgUrl);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write(imageByte);
			} finally {
				fos.close();
			}
			isNetImgReady = true;
		} catch (Exception e) {
			imgUrl = "";
			Log.e(tag,"setImageBody(): "+e.getMessage());
			return;
		}

		// The saved file is measured and a relayout requested, because the real size usually
		// differs from the placeholder's.
		adjustLocalBounds(imgUrl);
		EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
		event.changWidth = true;
		event.changHeight = true;
		preferenceChanged(event);
		return;
	}
	
	public boolean handlePenDownEvent(PenDownEvent evt){
		if (isDisabled_ == true) {
			return false;
		}
		
		this.setFocus(true);
		penDown_ =true;
		this.handlePendown();
		return true;
	}
	
	public boolean handleHoldDownEvent(EventObj.HoldDownEvent event){
		// Clearing penDown_ makes the following pen-up return early, so a long press never also
		// opens the link.
		penDown_ = false;
		this.setFocus(true);
		invalidate();
		return execLongClick();
	}
	
	public boolean handleBindKeyEvent(int keyCode, Context context) {
		execAction();
		return true;
	}
	
	private void execAction(){
		HtmlPage page = getPage();
		if (gifHref != null && gifHref.length() > 0) {
			String linkuri = getUrlPath(gifHref);
			// A context menu may take the link; otherwise it opens with the target set earlier and
			// the animation stops.
			if(popContextmenu(linkuri)){
				return;
			}
			if (linkuri != null && linkuri.length() > 0) {				
				AttributeLink firstLink = getOnClickLink(linkuri, "", "", gifTarget);
				firstLink.directcharset_ = this.charset_;
				page.handleLinkOpen(firstLink, this, false, GaeaMain.getContext());
				stopDrawThread();
			}
		}
	}
	
	public boolean handlePenUpEvent(PenUpEvent evt) {
		if (isDisabled_ == true) {
			return false;
		}
		
		// No matching pen-down, for example after a long press, so the event is used up without
		// any action.
		if (penDown_ == false) {
			return true;
		}
		
		handlePenup();
		penDown_ = false;
		// A drag, or a release outside the view, is used up without opening the link.
		if(bodyPenMove() == true || isOutOfControl(evt.x_, evt.y_)) {
			return true;
		}
		
		if (gifHref.length() > 0) {
			// absRect gets the touch point and the painted size before execAction opens the link.
			absRect.x_ = evt.abs_x;
			absRect.y_ = evt.abs_y;
			absRect.width_ =  viewRc.width_;
			absRect.height_ = viewRc.height_;

			execAction();
			return true;
		}
		
		return false;
	}

	/**
	 * -1 on an axis means automatic, and the aspect ratio comes from imgWidth and imgHeight. With
	 * width 200 and height -1, a 400x300 image gives a height of 200*300/400 = 150.
	 */
	@Override
	public void setSize(int parentwidth, int parentheight, int width,
			int height, Context context) {
		imgViewWidth = width;
		imgViewHeight = height;

		if (imgViewWidth > 0 && imgViewHeight < 0) {
			// 宽度确定了，高度不确定
			if (imgWidth > 0) {
				imgViewHeight = imgViewWidth * imgHeight / imgWidth;
			} else {
				// With an unknown image size, a requested width narrower than the parent is kept;
				// otherwise the width is cut to the parent's width. Either way the height becomes
				// 30 dp.
				if(parentwidth > imgViewWidth ){
					//如果图片加载不进来，使用默认高度
					imgViewHeight = Utils.changeDipToPx(30);
				}else{
					imgViewWidth =  parentwidth;
					imgViewHeight = Utils.changeDipToPx(30);
				}
			}
			// Integer division can round to 0. For example, width 1 on a 1000x1 image gives
			// 1*1/1000 = 0, which is raised to 1.
			if (imgHeight > 0 && imgWidth > 0 && imgViewWidth > 0 && imgViewHeight <= 0) {
				// 高为无穷小，使其等于1
				imgViewHeight = 1;
			}
		} else if (imgViewWidth < 0 && imgViewHeight < 0) {
			// 高宽没有确定，根据图片的大小调节
			imgViewWidth = imgWidth;
			imgViewHeight = imgHeight;
			// Both sizes automatic: an 800x600 image in a 320-wide parent becomes 320 wide and
			// 320*600/800 = 240 high.
			if (imgViewWidth > parentwidth && imgWidth != 0) {
				// 宽的大小超过了父控件的宽度
				imgViewWidth = parentwidth;
				imgViewHeight = imgViewWidth * imgViewHeight / imgWidth;
			}
			if(imgWidth <= 0) {
				//如果图片加载不进来，使用默认宽高
				imgViewHeight = Utils.changeDipToPx(30);
				imgViewWidth =  Utils.changeDipToPx(30);
			} 
		} else if (imgViewWidth < 0) {
			// 高确定，宽不确定
			if (imgViewHeight > 0) {
				// 高度不为无穷大，根据原来设置的高，自适应大小,如果图大的大小不为0，按图片比例进行显示
				if(imgHeight > 0) {
					// Only the height is set: a height of 100 on a 400x200 image gives a width of
					// 200, capped at the parent's width.
					imgViewWidth = imgViewHeight * imgWidth / imgHeight;
					//如果超过最大宽度，则使用最大宽度
					if(imgViewWidth > parentwidth) {
						imgViewWidth = parentwidth;
					}
				} else {
					// 原图获取不到大小，给定默认大小
					imgViewWidth = Utils.changeDipToPx(30);
				}
				
				if (imgHeight > 0 && imgWidth > 0 && imgViewHeight > 0 && imgViewWidth <= 0) {
					// 宽为无穷小，使其等于1
					imgViewWidth = 1;
				}
			}
		}
		if (imgWidth > 0 && imgHeight > 0 && imgViewWidth > 0 && imgViewHeight <= 0) {
			// 高为无穷小，使其等于1
			imgViewHeight = 1;
		}
		if (imgWidth > 0 && imgHeight > 0 && imgViewWidth <= 0 && imgViewHeight > 0) {
			// 宽为无穷小，使其等于1
			imgViewWidth = 1;
		}
		// 还未获取到图片大小
		if (imgViewWidth <= 0) {
			imgViewWidth = Utils.changeDipToPx(30);
		}
		if (imgViewHeight <= 0) {
			imgViewHeight = Utils.changeDipToPx(30);
		}
		// The final values go to the base view's size fields used for layout.
		viewWidth_ = imgViewWidth;
		viewHeight_ = imgViewHeight;
	}
	/**
	 * One rect is reused on every paint instead of allocating one per frame.
	 */
	private Rect drawRc = new Rect();


}
