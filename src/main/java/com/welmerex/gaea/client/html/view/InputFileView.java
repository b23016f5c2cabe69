package com.welmerex.gaea.client.html.view;

import android.content.Context;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlIds;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.util.Utils;

/**
 * A file input (input type "file"): shows the chosen file; a tap opens the file browser page at
 * the default path.
 */
public class InputFileView extends View {

	public static final int HEIGHT = 40;

	private String defaultPath_;

	public InputFileView(Element e) {
		super(e);
		defaultHeight_ = HEIGHT;
		defaultPath_ = set.getAttribute_Str(HtmlIds.getAttrId("defaultpath"), "");
		if (value_ == null) {
			value_ = "";
		}
	}

	public void setDisabled(boolean disabled) {
		isDisabled_ = disabled;
		invalidate();
	}

	public void setValue(String value) {
		value_ = value;
		invalidate();
	}

	/** Puts path into the field: the file chosen in the file browser. */
	public void setEditorValue(String path) {
		setValue(path);
	}

	public String getDeFaultPath() {
		return defaultPath_;
	}

	public void setDeFaultPath(String path) {
		defaultPath_ = path;
	}

	/**
	 * Opens the file browser page at the default path; a tap on a file there puts it into this
	 * field and closes the page (ListItemView, through the page's inputFileView_).
	 */
	public void openFileSelectView() {
		HtmlPage page = getPage();
		String path = defaultPath_.length() > 0 && page != null
				? Utils.getFileFullPath(Global.getGlobal().currentApp_, defaultPath_, page.pageLocation_, page.pushidentifier_)
				: "/";
		String xhtml = OpenFileView.getPageXml(path, getAppId(), null, false);
		HtmlPage browser = WinManagerModule.getInstance().showPage(page != null ? page.pageLocation_ : null, xhtml,
				false, GaeaMain.getContext());
		if (browser != null) {
			browser.inputFileView_ = this;
		}
	}

	@Override
	public boolean performViewClick() {
		if (isDisabled_) {
			return false;
		}
		openFileSelectView();
		return true;
	}

	/** The view takes the touch: a tap on it is its click. */
	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		event.viewClick.downClickView = this;
		return true;
	}

	@Override
	public void paint(Graphic g, Rect_ rc, Context context, EventObj.DrawViewEvent drawViewEvent) {
		viewRc.copy(rc);
		g.drawRoundRect(rc, ResMng.DEFAULT_BORDER_COLOR, 4, 1, android.graphics.Paint.Style.STROKE);
		Font font = TextView.defaultFont();
		g.drawString(value_, isDisabled_ ? ResMng.FONT_DISABLED_COLOR : ResMng.DEFAULT_FONT_COLOR,
				new Rect_(rc.x_ + 8, rc.y_, rc.width_ - 16, rc.height_), 0, 50, font, -1);
	}
}
