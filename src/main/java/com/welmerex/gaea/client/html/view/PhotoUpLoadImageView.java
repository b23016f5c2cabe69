/*
 * Shows one photo in a photo-upload list, scaled to its box, with a delete icon in the top-right
 * corner. The constructor reads the image URL attribute, looks up the description cached in
 * ImageManager under the file's short name, and loads the system delete icon. The icon's size is
 * also what getPreferredSpan reports for this view. On first paint the image and icon boxes are
 * laid out in local coordinates, and each paint shifts them by the given rectangle. A pen-up on
 * the icon deletes the cache entry, tells the grandparent PhotoUpLoadView to drop the photo, and
 * posts a delete event for the parent container.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.SlidingContainerOnDeleteEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlIds;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;

public class PhotoUpLoadImageView extends ImgView{
	private ImageManager.ImageInfo closeImage;
	private Rect_ closeImageRect;
	private Rect_ imageRect;
	/**
	 * Stays empty when the upload cache has no entry for the image.
	 */
	private String describe="";
	
	public PhotoUpLoadImageView (Element elem) {
		super(elem);
		closeImageRect = new Rect_();
		imageRect = new Rect_();
		
		String url = getAttributes().getAttribute_Str(HtmlIds.ATTR_SRC, "");
		// The short file name is the key into the upload cache, both here and in handlePenUpEvent.
		url = Utils.getFileShortName(url);
		
		ImageManager.PhotoUploadImageInfo info = ImageManager.getInstance().getPhotoUploadImageInfoById(url);
		if(info!=null){
			describe = info.description;
		}else{
			describe = "";
		}
		
		loadCloseImage();
	}
	
	private void loadCloseImage(){
		// Reloads only when the icon or its drawable is missing. checkImage fills systemID, which
		// then selects the system drawable for the current page.
		if (closeImage == null || closeImage.imageDrawable == null) {
			ImageManager imageManager = GaeaMain.imagemanager_;
			closeImage = new ImageManager.ImageInfo();
			Utils.checkImage("", closeImage, this, ImageManager.ImageMan.SYSTEM_IMAGE_CANERA_DELETE);
			closeImage.imageDrawable = imageManager.getSystemImage(
					closeImage.systemID, HtmlPage.getHtmlPageUID());
		}
	}
	
	@Override
	public int getPreferredSpan(int axis, Context context) {

		// Axis 0 is width and 1 is height, falling back to 20dp when the icon failed to load; any
		// other axis gives 0.
		switch (axis) {
		case 0:
			if(closeImage!=null&&closeImage.imageDrawable!=null){
				viewWidth_ = closeImage.imageDrawable.getIntrinsicWidth();
			}else{
				viewWidth_ = Utils.changeDipToPx(20);
			}
			return viewWidth_;
		case 1:
			if(closeImage!=null&&closeImage.imageDrawable!=null){
				viewHeight_ = closeImage.imageDrawable.getIntrinsicHeight();
			}else{
				viewHeight_ = Utils.changeDipToPx(20);
			}
			return viewHeight_;
		}
		return 0;
	}
	
	@Override
	public void paint(Graphic g, Rect_ rect, Context c, EventObj.DrawViewEvent drawViewEvent) {
		if (!isInitial_) {
			imageRect.copy(rect);
			imageRect.x_ = 0;
			imageRect.y_ = 0;
			
			closeImageRect.width_ = viewWidth_;
			closeImageRect.height_ = viewHeight_;
			
			// The icon sits 6dp in from the right edge and 2dp down, relative to the view.
			closeImageRect.x_ = rect.width_-closeImageRect.width_-Utils.changeDipToPx(6);
			closeImageRect.y_ =  Utils.changeDipToPx(2);
			
			if(pImage!=null){				
				int img_width = pImage.getIntrinsicWidth();
				int img_height = pImage.getIntrinsicHeight();
				// Scales the photo so it fills the box's shorter side, then centres it. For a
				// 100x200 box and a 300x150 photo, the height becomes 200 and the width
				// 300*200/150 = 400, so the photo is wider than the box.
				if (imageRect.width_ < imageRect.height_) {
					img_height = imageRect.height_;
					img_width = (pImage.getIntrinsicWidth() * imageRect.height_)
							/ pImage.getIntrinsicHeight();
				} else {
					img_width = imageRect.width_;
					img_height = (pImage.getIntrinsicHeight() * imageRect.width_)
							/ pImage.getIntrinsicWidth();
				}
				imageRect = Utils.getCenterImageRect(imageRect, img_width, img_height);
			}
		}
		
		if(pImage!=null){
			// Works on a copy so the stored local rectangle is not moved by repeated paints.
			Rect_ imgRect = new Rect_(imageRect);
			imgRect.x_ += rect.x_;
			imgRect.y_ += rect.y_;
			g.drawImageInfo(pImage, g.getCanvas(), imgRect, this);
		}
			
		if(closeImage.imageDrawable!=null){
			Rect_ closeRect = new Rect_(closeImageRect);
			closeRect.x_ += rect.x_;
			closeRect.y_ += rect.y_;
			g.drawImageInfo(closeImage.imageDrawable, g.getCanvas(), closeRect, this);
		}
	}
	
	@Override
	public void adjustLocalBounds(String iconFileName, boolean isCheckAttr) {
		try{
			// On OutOfMemoryError the assignment never happens, so pImage keeps its previous value
			// after the garbage-collection request.
			pImage = FileUtils.getDrawable(iconFileName, GaeaMain.getContext());
		}catch(OutOfMemoryError oom){
			System.gc();
		}
		if (pImage == null && defaultSrc != null
				&& defaultSrc.length() > 0) {
			defaultImage = ImageManager.getInstance().getCustomImage(
					defaultSrc, HtmlPage.getHtmlPageUID());
		}
		// If neither image loaded, imgWidth and imgHeight keep their earlier values.
		if(pImage != null){
			imgWidth = pImage.getIntrinsicWidth();
			imgHeight = pImage.getIntrinsicHeight();
		}else if(defaultImage!=null){
			imgWidth = defaultImage.getIntrinsicWidth();
			imgHeight = defaultImage.getIntrinsicHeight();
		}
	}
	
	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		// Event coordinates are tested against the icon rectangle in its local coordinates,
		// without adding the paint offset.
		if (closeImageRect.contains(event.x_, event.y_)) {
			View targetView = getParent();
			// The grandparent is cast to PhotoUpLoadView below, so this view must sit two levels
			// inside one.
			View pView = targetView.getParent();
			
			String url = getImagePath();
			url = Utils.getFileShortName(url);
			
			// 删除缓存数据
			ImageManager.getInstance().deletePhotoUploadImage(url);
			// The cache entry is removed first, then PhotoUpLoadView drops the photo, and only
			// then is the container delete event posted.
			SlidingContainerOnDeleteEvent deleteEvent = new SlidingContainerOnDeleteEvent();
			deleteEvent.pView = pView;
			deleteEvent.deleteView = targetView;
			((PhotoUpLoadView)pView).deletePhoto(url);
			EventManager.getInstance().postEvent(0, deleteEvent,getPage().getContext());
			return true;
		}
		return false;
	}
	
	public String getImagePath(){
		return imgUrl;
	}
	
	
		
	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	@Override
	public void dispose() {
		if(pImage!=null){
			// Only a BitmapDrawable has its bitmap recycled and pImage cleared; other drawable
			// types stay referenced.
			if(pImage instanceof BitmapDrawable){
				Bitmap  bt = ((BitmapDrawable) pImage).getBitmap();
				if (bt != null && !bt.isRecycled()) {
					bt.recycle();
				}
				pImage = null;
			}
		}
		super.dispose();
		closeImageRect = null;
		imageRect = null;
		if(closeImage != null){
			closeImage.dispose();
			closeImage = null;
		}
	}
}
