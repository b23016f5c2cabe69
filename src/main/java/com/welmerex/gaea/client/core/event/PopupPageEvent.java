package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.os.Rect_;

/**
 * Pops up a page made from xhtml over the shown page, in the rect client; clickModule_ is the
 * view that opened it.
 */
public class PopupPageEvent extends EventObj {
	public boolean isNeedDrawRoundRect_;
	public String xhtml;
	public boolean isNewWindow;
	public boolean isSys_;
	public int target;
	public Rect_ client = new Rect_();
	public View clickModule_;
	public String pageLocation_;
	public String appid_;
	public int selectMenuSize;
	public int pageType_;
}
