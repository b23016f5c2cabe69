/*
 * Lets scripts read and change an image control backed by either a GifImgView or an ImgView.
 * setView decides which one applies and sets isGif_, and every accessor branches on that flag to
 * use the matching field. For that reason setView must be called before any property is touched.
 * clicksrc applies only to still images: for a gif it reads as null and ignores writes.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.GifImgView;
import com.welmerex.gaea.client.html.view.ImgView;
import com.welmerex.gaea.client.html.view.View;

/**
 * 图片控件JS对象
 */
public class JSImgValue extends JSCtrlValue {

	private static final long serialVersionUID = 982956178894777659L;
	private ImgView img_;
	boolean isGif_ = false;
	private GifImgView gifImg_;

	public JSImgValue() {
		
	}
	
	/**
	 * 设置图片View
	 * 
	 * @param view
	 */
	public void setView(View view) {
		super.setView(view);
		// Any view that is not a GifImgView is cast to ImgView, so another view type fails here
		// with a ClassCastException.
		if (view instanceof GifImgView) {
			isGif_ = true;
			gifImg_ = (GifImgView) view;
		} else {
			isGif_ = false;
			img_ = (ImgView) view;
		}
	}

	/*
	 * 图片地址
	 */
	public String jsGet_href() {
		return isGif_ ? gifImg_.gifHref : img_.href;
	}

	public void jsSet_href(String href) {
		if (isGif_){
			gifImg_.gifHref = href;
		} else
			img_.href = href;
	}

	/*
	 * 图片href跳转target属性
	 */
	public String jsGet_target() {
		// A stored target of 0 reads as "_self"; every other value reads as "_blank".
		return (isGif_ ? gifImg_.gifTarget : img_.target) == 0 ? "_self"
				: "_blank";
	}

	public void jsSet_target(String target) {
		// Only the exact string "_self" maps to 0; anything else, including null or "_parent",
		// becomes 1 and later reads back as "_blank".
		short targetType = (short) (("_self".equals(target)) ? 0
				: 1);
		if (isGif_) {
			gifImg_.gifTarget = targetType;
		} else {
			img_.target = targetType;
		}
	}

	/*
	 * 图片id属性
	 */
	public String jsGet_id() {
		return isGif_ ? gifImg_.id_
				: img_.id_;
	}

	/*
	 * 图片name属性
	 */
	public String jsGet_name() {
		return isGif_ ? gifImg_.getName() : img_.getName();
	}

	/*
	 * 图片src属性
	 */
	public String jsGet_src() {
		return isGif_ ? gifImg_.getSrc() : img_.getSrc();
	}

	public void jsSet_src(String src) {
		if (isGif_) {
			gifImg_.setSrc(src, false);
			gifImg_.invalidate();
		}else{
			if (img_.getAttributes() != null) {
				// Before a new source is set, the cached flag is refreshed from attribute 640,
				// defaulting to "false". It is true only for a case-insensitive "true".
				String cachedStr = img_.getAttributes().getAttribute_Str(
						640, "false");
				img_.cached = "true".equalsIgnoreCase(cachedStr);
			}
			// isprocessRound is cleared before the new source is set, here and in jsSet_clicksrc,
			// and invalidate then requests a redraw.
			img_.isprocessRound = false;
			img_.setSrc(src, false);
			img_.invalidate();
		}
	}

	/*
	 * 图片点击后的src属性
	 */
	public String jsGet_clicksrc() {
		return isGif_ ? null : img_.getClickSrc();
	}

	public void jsSet_clicksrc(String src) {
		if (!isGif_) {
			img_.isprocessRound = false;
			img_.setClickSrc(src);
		}
	}

	public String jsGet_className() {
		return isGif_ ? gifImg_.getCssClassName() : img_.getCssClassName();
	}

	public void jsSet_className(String className) {
		if (isGif_) {
			gifImg_.setCssClassName(className);
		}else
			img_.setCssClassName(className);
	}
	
	public Object jsGet_style() {
		return super.jsGet_style();
	}

	public String getClassName() {
		return "JSImgValue";
	}

	public String jsGet_objName() {
		return "image";
	}

}
