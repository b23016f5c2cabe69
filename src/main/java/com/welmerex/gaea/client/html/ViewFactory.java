/*
 * Turns a parsed Element into the View that draws it, picking the view class by the element's
 * numeric tag id. For image, input, listitem and sliplistitem tags, an attribute narrows the
 * choice further. All the work is one static switch that builds a fresh view on each call and
 * keeps no state, so callers can run it once per element of a page tree. Some tag ids share a view
 * class, and some attribute values lead to null instead of a view.
 */
package com.welmerex.gaea.client.html;

import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlIds;
import com.welmerex.gaea.client.html.view.AnchorView;
import com.welmerex.gaea.client.html.view.AnimationMenuView;
import com.welmerex.gaea.client.html.view.AudioPlayView;
import com.welmerex.gaea.client.html.view.BlockView;
import com.welmerex.gaea.client.html.view.BodyView;
import com.welmerex.gaea.client.html.view.DivView;
import com.welmerex.gaea.client.html.view.DragRefresh;
import com.welmerex.gaea.client.html.view.FileBrowserSelectView;
import com.welmerex.gaea.client.html.view.FormView;
import com.welmerex.gaea.client.html.view.GifImgView;
import com.welmerex.gaea.client.html.view.ImgView;
import com.welmerex.gaea.client.html.view.InputFileView;
import com.welmerex.gaea.client.html.view.ListItemView;
import com.welmerex.gaea.client.html.view.MarqueeView;
import com.welmerex.gaea.client.html.view.MenuView;
import com.welmerex.gaea.client.html.view.OneItemView;
import com.welmerex.gaea.client.html.view.PageView;
import com.welmerex.gaea.client.html.view.PhotoUpLoadView;
import com.welmerex.gaea.client.html.view.RecordView;
import com.welmerex.gaea.client.html.view.ScrollView;
import com.welmerex.gaea.client.html.view.SelectView;
import com.welmerex.gaea.client.html.view.SliplistItemView;
import com.welmerex.gaea.client.html.view.TabbarView;
import com.welmerex.gaea.client.html.view.TdView;
import com.welmerex.gaea.client.html.view.TextView;
import com.welmerex.gaea.client.html.view.TitleBarView;
import com.welmerex.gaea.client.html.view.TrView;
import com.welmerex.gaea.client.html.view.TreeView;
import com.welmerex.gaea.client.html.view.TwoLineItemView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.shortvideo.VideoPlayNewView;
import com.welmerex.gaea.client.html.view.listview.ListView;

/**
 * Makes the view for an element by its tag id; null for elements that show nothing (head,
 * title, option, unknown tags).
 */
public class ViewFactory {

	public static View create(Element e) {
		// A null element gives null, so a caller walking a tree handles it like any tag that shows
		// nothing.
		if (e == null) {
			return null;
		}
		switch (e.getTagId()) {
		// Html and page both get PageView, so either tag can serve as the page root.
		case HtmlIds.TAG_HTML:
		case HtmlIds.TAG_PAGE:
			return new PageView(e);
		case HtmlIds.TAG_BODY:
			return new BodyView(e);
		case HtmlIds.TAG_DIV:
			return new DivView(e);
		case HtmlIds.TAG_FORM:
			return new FormView(e);
		case HtmlIds.TAG_SCROLL:
		// Scroll and leftcontainer share ScrollView, so both scroll their content the same way.
		case HtmlIds.TAG_LEFTCONTAINER:
			return new ScrollView(e);
		case HtmlIds.TAG_TABLE:
			return new BlockView(e);
		case HtmlIds.TAG_TR:
			return new TrView(e);
		case HtmlIds.TAG_TD:
			return new TdView(e);
		case HtmlIds.TAG_A:
			return new AnchorView(e);
		case HtmlIds.TAG_TEXT:
			return new TextView(e);
		case HtmlIds.TAG_IMG:
			// an animated image (src ending .gif, as GifImgView.isGifView) gets the GIF view
			String src = e.getAttributes().getAttribute_Str(HtmlIds.ATTR_SRC, "").trim();
			// Only the all-lower or all-upper suffix matches, so "a.Gif" falls to ImgView;
			// trimming first keeps trailing spaces in src from hiding ".gif".
			if (src.endsWith(".gif") || src.endsWith(".GIF")) {
				return new GifImgView(e);
			}
			return new ImgView(e);
		case HtmlIds.TAG_MENU:
			return new MenuView(e);
		case HtmlIds.TAG_ANIMATIONMENU:
			return new AnimationMenuView(e);
		case HtmlIds.TAG_AUDIOPLAY:
			return new AudioPlayView(e);
		case HtmlIds.TAG_DRAGREFRESH:
			return new DragRefresh(e);
		case HtmlIds.TAG_PHOTOUPLOAD:
			return new PhotoUpLoadView(e);
		case HtmlIds.TAG_INPUT:
			// The type is lowercased, so "File" and "FILE" both give InputFileView; other types
			// such as "text" or a missing type give null.
			String type = e.getAttributes().getAttribute_Str(HtmlIds.ATTR_TYPE, "").toLowerCase();
			if (type.equals("record")) {
				return new RecordView(e);
			}
			if (type.equals("file")) {
				return new InputFileView(e);
			}
			return null;
		case HtmlIds.TAG_SELECT:
			return new SelectView(e);
		case HtmlIds.TAG_MARQUEE:
			return new MarqueeView(e);
		case HtmlIds.TAG_TREE:
			return new TreeView(e);
		case HtmlIds.TAG_TITLEBAR:
			return new TitleBarView(e);
		case HtmlIds.TAG_LISTITEM:
			// Lowercased the same way, so "TwoLine" gives TwoLineItemView; any other value gives
			// no view.
			String line = e.getAttributes().getAttribute_Str(HtmlIds.ATTR_TYPE, "").toLowerCase();
			if (line.equals("oneline")) {
				return new OneItemView(e);
			}
			if (line.equals("twoline")) {
				return new TwoLineItemView(e);
			}
			return null;
		case HtmlIds.TAG_TABBAR:
			return new TabbarView(e);
		case HtmlIds.TAG_SLIPLISTITEM:
			String slip = e.getAttributes().getAttribute_Str(HtmlIds.ATTR_TYPE, "").toLowerCase();
			// Both line layouts share one view class, which reads the type itself; other values
			// give null.
			if (slip.equals("oneline") || slip.equals("twoline")) {
				return new SliplistItemView(e);
			}
			return null;
		case HtmlIds.TAG_LI:
			return new ListItemView(e);
		case HtmlIds.TAG_LISTVIEW:
			return new ListView(e);
		case HtmlIds.TAG_FILEBROWSER:
			return new FileBrowserSelectView(e);
		default:
			// the short-video tile has no tag number in the runtime: it goes by its name
			if ("video".equals(e.getTagName())) {
				return new VideoPlayNewView(e);
			}
			// Any unmatched tag ends here, as does a name that differs from "video" even only in
			// case, such as "Video".
			return null;
		}
	}
}
