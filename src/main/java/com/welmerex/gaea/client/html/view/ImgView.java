package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlIds;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.util.Utils;

/**
 * An image (img element) from src (253), shown at its own size, at the CSS size, or scaled down
 * to the room offered with its proportions kept; defaultsrc (407) stands in when src can't be
 * loaded. With an href (216) a tap opens it.
 */
public class ImgView extends View {

	public Drawable pImage;
	public String defaultSrc;
	public Drawable defaultImage;
	public int imgWidth;
	public int imgHeight;
	/** The resolved path of the image shown. */
	public String imgUrl;
	public String href;
	public short target;
	public boolean cached;
	public boolean isprocessRound;
	private String clickSrc_;

	public ImgView(Element e) {
		super(e);
		href = set.getAttribute_Str(HtmlIds.ATTR_HREF, "");
		target = Utils.getTargetTypebyString(set.getAttribute_Str(HtmlIds.ATTR_TARGET, "_self"));
		defaultSrc = set.getAttribute_Str(407, "");
		cached = set.getAttribute_Bool(640, false);
		if (href.length() > 0) {
			style_ |= 1;
		}
	}

	@Override
	public void setParent(View parent, Context context) {
		super.setParent(parent, context);
		setSrc(set.getAttribute_Str(HtmlIds.ATTR_SRC, ""), true);
	}

	public String getSrc() {
		return set.getAttribute_Str(HtmlIds.ATTR_SRC, "");
	}

	/** Shows another image; after the first layout (isInit false) the page lays out again. */
	public void setSrc(String src, boolean isInit) {
		set.setAttribute(HtmlIds.ATTR_SRC, src);
		imgUrl = getUrlPath(src);
		adjustLocalBounds(imgUrl, true);
		if (!isInit) {
			EventObj.PreferenceChangedEvent ev = new EventObj.PreferenceChangedEvent();
			ev.changWidth = true;
			ev.changHeight = true;
			preferenceChanged(ev);
		}
	}

	public String getClickSrc() {
		return clickSrc_;
	}

	public void setClickSrc(String src) {
		clickSrc_ = src;
	}

	/** Loads the image file and takes its size; the default image stands in when it fails. */
	public void adjustLocalBounds(String file, boolean isCheckAttr) {
		pImage = file == null || file.length() == 0 ? null
				: GaeaMain.imagemanager_.getCustomImage(file, HtmlPage.getHtmlPageUID());
		if (pImage == null && defaultSrc != null && defaultSrc.length() > 0) {
			defaultImage = GaeaMain.imagemanager_.getCustomImage(getUrlPath(defaultSrc), HtmlPage.getHtmlPageUID());
		}
		Drawable d = pImage != null ? pImage : defaultImage;
		imgWidth = d != null ? d.getIntrinsicWidth() : 0;
		imgHeight = d != null ? d.getIntrinsicHeight() : 0;
	}

	@Override
	public void setSize(int parentWidth, int parentHeight, int width, int height, Context context) {
		if (pImage == null && imgUrl != null && !Utils.isLocalUlr(imgUrl)) {
			// an image at a URL comes later: ImageManager lays the page out again when it is fetched
			adjustLocalBounds(imgUrl, false);
		}
		int w = width;
		int h = height;
		if (w < 0 && h < 0) {
			w = imgWidth;
			h = imgHeight;
			if (w > parentWidth && w > 0) {
				h = h * parentWidth / w;
				w = parentWidth;
			}
		} else if (h < 0) {
			h = imgWidth > 0 ? w * imgHeight / imgWidth : w;
		} else if (w < 0) {
			w = imgHeight > 0 ? h * imgWidth / imgHeight : h;
		}
		if (w <= 0 || h <= 0) {
			w = Utils.changeDipToPx(30);
			h = w;
		}
		viewWidth_ = w;
		viewHeight_ = h;
		size.width_ = w;
		size.height_ = h;
		isInitial_ = true;
	}

	@Override
	public void paint(Graphic g, Rect_ rc, Context context, EventObj.DrawViewEvent drawViewEvent) {
		viewRc.copy(rc);
		Drawable d = pImage != null ? pImage : defaultImage;
		if (d != null) {
			g.drawImageInfo(d, g.getCanvas(), rc, this);
		} else {
			g.drawErrorImage(rc);
		}
	}

	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		if (href.length() == 0 || isDisabled_) {
			return false;
		}
		event.viewClick.downClickView = this;
		penDown_ = true;
		handlePendown();
		return true;
	}

	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		if (!penDown_) {
			return false;
		}
		penDown_ = false;
		handlePenup();
		if (!bodyPenMove() && !isOutOfControl(event.x_, event.y_)) {
			event.viewClick.upClickView = this;
		}
		return true;
	}

	@Override
	public boolean performViewClick() {
		if (href.length() == 0 || popContextmenu(href)) {
			return false;
		}
		openHref(href, target);
		return true;
	}

	@Override
	public void dispose() {
		pImage = null;
		defaultImage = null;
		super.dispose();
	}
}
