/*
 * Shows a video as a tappable preview tile on a page: it reads the video source and a placeholder
 * image from element attributes, paints a frame taken from the video (or the placeholder) with a
 * centred play, spinner or error icon, and opens a full-screen player on tap. Local files are read
 * directly; a remote source is downloaded once to a cache file named from the MD5 of the source,
 * by the direct-connect channel or a posted download event, and the result returns through
 * setImageBody and downloadCallback. While a download runs, DrawThread cycles six spinner frames
 * and posts to redrawHandler, which asks the page to repaint. paint must run before taps are
 * handled, because it performs the one-time setVideoSrc and sets imageRc.
 */
package com.welmerex.shortvideo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.conn.DirectConnectManager;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.GaeaReqEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlIds;
import com.welmerex.gaea.client.html.view.ImageManager;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CallBackManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class VideoPlayNewView extends View {
    public String videoSrc;
    public String defaultSrc;
    public boolean auto;
    /**
     * Cache directory for downloaded videos; setVideoSrc builds the file name inside it.
     */
    public String recordDir = Global.getFileRootPath() + "data/tmp";
    public String downloadFileFullPath;
    public Drawable videoImage;
    public boolean isErrorVideo;
    public Drawable defaultImage;
    Drawable imgagePlay;
    Drawable imgagePlayError;
    public Button btn_play;
    /**
     * Six spinner frames, filled by initGif and shown in order by DrawThread; dispose sets the
     * array to null.
     */
    public Drawable[] gifImage = new Drawable[6];
    private Drawable currentGifDrawable;
    public boolean isLocalFile;
    /**
     * Side of the square, centred icon area: 60dp converted to pixels.
     */
    public int gifImageWidth = Utils.changeDipToPx(60);
    /**
     * Set once a download starts or a cached copy is found, so neither setVideoSrc nor a tap
     * starts a second request for the same source.
     */
    private boolean hasRequest;
    private DrawThread drawThread = null;
    /**
     * Shared with DrawThread: it is the worker's loop condition, and paint uses it to choose
     * between the spinner frame and the play or error icon.
     */
    private volatile boolean isThreadRun = false;
    /**
     * Icon square from the latest paint; handlePenDownEvent uses it as the tap target.
     */
    private Rect_ imageRc;

    public VideoPlayNewView(Element element) {
        super(element);
        penDown_ = false;
        	isFillFull_ = false;
            viewRc = new Rect_();
            penMove_ = false;
    }

    @Override
    public void setParent(View view, Context context) {
        super.setParent(view, context);
        AttributeSet attributes = getAttributes();
        // The source is trimmed and resolved through getUrlPath before the local check, so
        // isLocalFile reflects the resolved path.
        videoSrc = attributes.getAttribute_Str(HtmlIds.ATTR_SRC,"");
        videoSrc = videoSrc.trim();
        videoSrc = getUrlPath(videoSrc);
        isLocalFile = Utils.isLocalUlr(videoSrc);
        defaultSrc = attributes.getAttribute_Str(407,"");
        auto = attributes.getAttribute_Bool(830, false);
        defaultSrc = getUrlPath(defaultSrc);
        // The placeholder is loaded only when a default source is given; otherwise paint shows
        // just the icon until a frame exists.
        if (defaultSrc.length() > 0) {
            defaultImage = ImageManager.getInstance().getCustomImage(defaultSrc, HtmlPage.getHtmlPageUID());
        }
    }

    /**
     * Runs once per view, from paint. For a remote source the cache path is
     * recordDir/record<md5>.mp4, the same name processNetVideo passes to the download, so an
     * earlier download is reused. A cached file supplies the preview frame at once; with no cache
     * the download starts here only when auto is true, and otherwise waits for a tap.
     */
    @SuppressLint("NewApi")
    public void setVideoSrc(){
    	if(imgagePlay == null)
    		imgagePlay = GaeaMain.getContext().getResources().getDrawable(R.drawable.exmobi_record_playvideo);
        if(!isLocalFile){
            String md5Str = Utils.md5(videoSrc);
            downloadFileFullPath = recordDir + "/record" + md5Str + ".mp4";
        }
        if(isLocalFile){
            File f = new File(videoSrc);
            // A missing local file leaves videoImage null, so a later PlayVideo shows the
            // cannot-play toast instead of opening the player.
            if(!f.exists()) return;
            // 创建Video流
            MediaMetadataRetriever ratriever = new MediaMetadataRetriever();
            try {
                ratriever.setDataSource(videoSrc);
                Bitmap bitmap = ratriever.getFrameAtTime();
                if(bitmap != null){
                	videoImage = new BitmapDrawable(bitmap);
                }
                ratriever.release();
            } catch (Exception e) {
                // A file that is no readable video leaves videoImage null, as a missing one does.
            }
        }else{
            // Once a request is made or a cached file found, later calls do nothing here.
            if(this.hasRequest) return;
        	File f = new File(downloadFileFullPath);
        	if(f.exists()){
        		this.hasRequest = true;
    			// 创建Video流
    			MediaMetadataRetriever ratriever = new MediaMetadataRetriever();
    			try {
    				ratriever.setDataSource(downloadFileFullPath);
    				Bitmap bitmap = ratriever.getFrameAtTime();
    				if(bitmap != null){
    					videoImage = new BitmapDrawable(bitmap);
    				}
    				ratriever.release();
    			} catch (Exception e) {
    				// A cached file that is no readable video leaves videoImage null.
    			}
        	}else{
        		if(auto){
        			processNetVideo();
        		}
        	}
        }
    	
    }
    
    /**
     * Decodes all six frames on every call; processNetVideo calls it on each attempt, retries
     * included.
     */
    public void initGif(){
    	Context context=GaeaMain.getContext();
    	 gifImage[0] = new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(), R.drawable.exmobi_a1_60));
         gifImage[1] = new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(), R.drawable.exmobi_a1_120));
         gifImage[2] = new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(), R.drawable.exmobi_a1_180));
         gifImage[3] = new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(), R.drawable.exmobi_a1_240));
         gifImage[4] = new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(), R.drawable.exmobi_a1_300));
         gifImage[5] = new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(), R.drawable.exmobi_a1_360));
    }

    /**
     * 播放视频
     */
    public void PlayVideo() {
        // videoImage doubles as the sign that the file can be played: without a frame nothing
        // opens. The toast is held back while the spinner runs, since the download is still
        // pending.
        if (videoImage == null) {
            if(!isThreadRun){
                Context context = GaeaMain.getContext();
                Toast.makeText(context, "无法播放此视频", Toast.LENGTH_LONG).show();
            }
                return;
        }
        Context context = GaeaMain.getContext();
        // The path reaches the player through a static field of the activity, so it must be set
        // before startActivity.
        if(isLocalFile){
            VideoPlayFullScreenActivity.videoPath = videoSrc;
        }else{
            VideoPlayFullScreenActivity.videoPath = downloadFileFullPath;
        }
        Intent intent = new Intent(context, VideoPlayFullScreenActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void paint(Graphic graphic, Rect_ rc, Context context, EventObj.DrawViewEvent evt) {
        // viewRc is refreshed on every paint; the tap handler adds event offsets to its origin.
        viewRc.copy(rc);
        if (!isInitial_) {
            setVideoSrc();
            isInitial_ = true;
        }
        if(videoImage != null){
        	onPaint(graphic, rc, context);
        }else{
	        if (defaultImage != null) {
	            graphic.drawImageInfo(
	                    defaultImage,
	                    graphic.getCanvas(), rc, this);
	        }
        }
        
        // The icon square is centred in the view: for a 300x225 view and a 90 pixel icon, x moves
        // by 105 and y by 67.
        imageRc = new Rect_(viewRc);
        imageRc.x_ += ((viewRc.width_ - gifImageWidth) / 2);
        imageRc.y_ += ((viewRc.height_ - gifImageWidth) / 2);
        imageRc.width_ = gifImageWidth;
        imageRc.height_ = gifImageWidth;
        if(isThreadRun){
        	if(currentGifDrawable != null){
	        	graphic.drawImageInfo(
	                    currentGifDrawable,
	                    graphic.getCanvas(), imageRc, this);
        	}
        }else{
        	if(isErrorVideo){
        		Rect_ rcStringDraw = new Rect_(imageRc);
        		// The retry label sits 20 pixels below the icon square.
        		rcStringDraw.y_ += rcStringDraw.height_ + 20;
        		String content="轻触重试";
    			Font drawFont = new Font(Font.STYLE_PLAIN, 40);
    			graphic.drawString(content,-1, rcStringDraw, 50, 0, drawFont, -1);
        		graphic.drawImageInfo(
		                    imgagePlayError,
		                    graphic.getCanvas(), imageRc, this);
        	}else{
	            graphic.drawImageInfo(
	                    imgagePlay,
	                    graphic.getCanvas(), imageRc, this);
        	}
        }
    }

    /**
     * 
     * <p>
     * 描述:paint中调用的方法，绘制视频预览图
     * <p>
     */
    
    public void onPaint(Graphic graphic, Rect_ rc, Context context) {
        graphic.drawImageInfo(
                videoImage,
                graphic.getCanvas(), rc,  this);
    }

    /**
     * Starts the download of a remote source and the spinner. The error flag is cleared and
     * hasRequest set first, so the tile redraws with the spinner and later taps do not request
     * again. A new DrawThread is made only when none is running.
     */
    @SuppressLint("NewApi")
    private void processNetVideo(){
    	isErrorVideo = false;
    	this.hasRequest = true;
    	initGif();
    	if(drawThread == null){
    		isThreadRun = true;
        	drawThread = new DrawThread();
        	drawThread.start();
    	}
	      //调用直接连接服务通道
        if(videoSrc.startsWith("directurl:")){
        	CallBackManager.getInstance().put(this);
        	String request = videoSrc.substring(10);
			DirectConnectManager.Instance_.processDirectUrlReq(request, this, "", getPage(), 107);
        }
        else
        {
	        HtmlPage page = getPage();
	        GaeaReqEvent req = new GaeaReqEvent(page.appid_, 9);
	        req.hashMap_.put("appid", page.appid_);
	        req.hashMap_.put("url", videoSrc);
	        // The page charset is sent when set, else utf-8.
	        if(page.charset_.length()>0){
	        	req.hashMap_.put("charset", page.charset_);
	        }else{
	        	req.hashMap_.put("charset", "utf-8");
	        }
	        req.downloadFilename_ = "record" + Utils.md5(videoSrc) + ".mp4";
	        req.ctrlView_ = this;
	        req.showNCViewType_ = EventObj.ShowViewState.ShowNcView;
	        req.isShowProgress_ = false;
	        req.isBlock = false;
	        req.downLoadType_ = 5;
	        req.page_ = page;
	        // The destination matches downloadFileFullPath, which setVideoSrc also checks for a
	        // cached copy.
	        req.dstPath = downloadFileFullPath;
	        req.srcModule_ = 0;
	        EventManager.getInstance().postEvent(
	                3, req, GaeaMain.getContext());
        }
    }
    
    /**
     * Stops the spinner first, then settles the state. On success a missing file, or one that is
     * no readable video, still counts as an error. When auto is false the download came from a
     * tap, so the video plays as soon as a frame is taken; with auto true the download was started
     * by paint and only the preview is shown.
     */
    @SuppressLint("NewApi")
	public void downloadCallback(boolean isSucc){
		stopDrawThread();
		if(imgagePlayError == null)
			imgagePlayError = GaeaMain.getContext().getResources().getDrawable(R.drawable.exmobi_videoplay_error);
		if(isSucc){
			isErrorVideo = false;
			File f = new File(downloadFileFullPath);
			if(!f.exists()){
				isErrorVideo = true;
    			this.invalidate();
				return;
			}
			try{
				// 创建Video流
				MediaMetadataRetriever ratriever = new MediaMetadataRetriever();
				ratriever.setDataSource(downloadFileFullPath);
				Bitmap bitmap = ratriever.getFrameAtTime();
				ratriever.release();
				if(bitmap != null){
					videoImage = new BitmapDrawable(bitmap);
					this.invalidate();
				}
				if(!auto){
					PlayVideo();
				}
			}catch(Exception e){
				isErrorVideo = true;
				this.invalidate();
			}
		}else{
			isErrorVideo = true;
			this.invalidate();
		}
		
	}

    /**
     * Receives the downloaded bytes, replaces any existing file at the cache path with them, and
     * reports the result to downloadCallback; a null or empty body counts as failure, and a failed
     * write removes what it wrote.
     */
    @Override
    @SuppressLint("NewApi")
    public void setImageBody(byte[] bg,int callbackId, int statusCode, String contentType) {
        if(bg != null && bg.length>0){
        	File f = new File(this.downloadFileFullPath);
        	if(f.exists()){
        		f.delete();
        	}
        	f.getParentFile().mkdirs();
        	try {
				f.createNewFile();
			} catch (IOException e) {
				downloadCallback(false);
				return;
			}
        	FileOutputStream fs = null;
			try {
				fs = new FileOutputStream(f);
				try {
					fs.write(bg);
				} finally {
					fs.close();
				}
			} catch (Exception e1) {
				f.delete();
				downloadCallback(false);
				return;
			}
        	downloadCallback(true);
        }else{
        	downloadCallback(false);
        }
    }

	/**
	 * The given height and defaults are ignored: height is three quarters of the width, so 320
	 * gives 240.
	 */
	@Override
    public void setSize(int w, int h, int defWidth, int defHeight, Context context) {
		viewWidth_ = w;
		// 视频长宽比4:3
		viewHeight_ = (viewWidth_ *3)/4;
    }
	
    @Override
    public int getPreferredSpan(int axis,Context context) {
        // Axis 0 is width, axis 1 is height; any other axis gives 0.
        if (axis == 0) {
            return viewWidth_;
        } else if (axis == 1) {
            return viewHeight_;
        }
        return 0;
    }

    @Override
    public void clearStatus() {
        stopDrawThread();
    }

	/**
	 * A Handler built with no Looper argument is bound to the thread that creates the view, so
	 * DrawThread's messages repaint on that thread, not on the worker. If the page is gone or
	 * inactive the spinner stops; repaint is skipped while the page animates or the active page is
	 * an alert.
	 */
	private final Handler redrawHandler = new Handler()
	{
	    @Override
	    public void handleMessage(Message msg)
	    {
	    	HtmlPage htmlPage=getPage();
            if(htmlPage==null||!htmlPage.isPageactive){
                stopDrawThread();
                return;
            }
	    	
	        HtmlPage page = getPage();
	        if(page != null && (!page.isPageactive||page.isStartAnimation)) return;
            // The timestamp is stored before invalidating; a null rc asks for the whole page.
            View.invalidTime = System.currentTimeMillis();
	    	EventObj.InvalidatePageEvent invalidateEvent = new EventObj.InvalidatePageEvent();
	        invalidateEvent.rc = null;
	        invalidateEvent.page = page;
	        WinManagerModule module = (WinManagerModule) EventManager.getInstance().getModule(0);
	        if (module != null
	                && module.getActiveWindow() != null
	                && module.getActiveWindow().getActivePage() != null
	                && module.getActiveWindow().getActivePage().isAlertPage_) {
	            return;
	        }
	        GaeaMain.getInstance().invalidate(invalidateEvent);  
	    }
	};
   
    /**
     * Shows each of the six frames for 150 ms, about 0.9 s per cycle, until isThreadRun is
     * cleared; an interrupt breaks only the inner loop, so the outer loop ends through the cleared
     * flag.
     */
    private class DrawThread extends Thread {
    	
       public void stopThread(){
    	  isThreadRun=false;
    	  interrupt();
       }
        
        @Override
        public void run() {
                // Locks the thread object, not the view, so it does not contend with
                // stopDrawThread's lock on the view.
                synchronized (this) {
                        while (isThreadRun) {
                                for (int i = 0; i < 6; i++) {
                                        try {
                                        	currentGifDrawable = gifImage[i];
                                        	if(currentGifDrawable!=null){
                                                reDraw();                                        		
                                        	}
                                        	
                                                Thread.sleep(150);
                                        } catch (InterruptedException e) {
                                                break;
                                        }
                                }
                        }
                }
        }
    }
    
    private void reDraw(){
        if(redrawHandler == null) return;
        redrawHandler.sendMessage(redrawHandler.obtainMessage());
    }
    
    /**
     * Called on download end, clearStatus, processDisplay, dispose and from the handler; nulling
     * the reference lets processNetVideo start a new thread on retry.
     */
    public void stopDrawThread(){
        synchronized(this){
                if(drawThread != null){
                        drawThread.interrupt();
                        drawThread.stopThread();
                        drawThread = null;
                }
        }
    }

    public void processDisplay() {
    	stopDrawThread();
    }
    /**
     * Event coordinates are shifted by the view origin and tested against the icon square; taps
     * outside it are consumed with no effect. An error retries the download, an unrequested remote
     * source starts one, and anything else plays.
     */
    @Override
    public boolean handlePenDownEvent(PenDownEvent event) {
    	penDown_=true;
    	int penX = viewRc.x_ + event.x_;
		int penY = viewRc.y_ + event.y_;
		if(imageRc.width_<=0||!imageRc.contains(penX, penY)){
			return true;
		}
		if(isErrorVideo){
			processNetVideo();
		}else if(!isLocalFile&& !this.hasRequest){
			processNetVideo();
		}else{
			PlayVideo();
		}
		return true;
    }
    
    @Override
    public boolean handlePenUpEvent(PenUpEvent event) {
    	// An up event with no matching down is ignored.
    	if(!penDown_){
    		return true;
    	}
    	penDown_=false;
    	return true;
    }
    
    @Override
    public void dispose() {
    	// The spinner stops before the frames are released, so the worker no longer reads gifImage
    	// once it is null.
    	stopDrawThread();
    	
    	videoImage = null;
    	defaultImage = null;
    	gifImage = null;
    	imgagePlay = null;
    }
}
