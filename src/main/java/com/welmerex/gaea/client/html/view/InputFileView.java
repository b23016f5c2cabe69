package com.welmerex.gaea.client.html.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.fileselect.SelectFileActivity;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.util.Utils;

/**
 * A file input (input type "file"): shows the chosen file; a tap opens the file selection screen
 * at the default path.
 */
public class InputFileView extends View {

	public static final int HEIGHT = 40;
	/** Request code of the file selection screen. */
	public static final int REQUEST_SELECT_FILE = 1030;

	private String defaultPath_ = "";

	public InputFileView(Element e) {
		super(e);
		if (value_ == null) {
			value_ = "";
		}
	}

	public void setDisabled(boolean disabled) {
		isDisabled_ = disabled;
		invalidate();
	}

	public String getValue() {
		return value_;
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

	/** Opens the file selection screen; the page hands the chosen file back (HtmlPage.onActivityResult). */
	public void openFileSelectView() {
		HtmlPage page = getPage();
		String path = defaultPath_.length() > 0 && page != null
				? Utils.getFileFullPath(Global.getGlobal().currentApp_, defaultPath_, page.pageLocation_, page.pushidentifier_)
				: "/";
		Intent intent = new Intent(GaeaMain.getContext(), SelectFileActivity.class);
		if (page != null) {
			page.callback_ = this;
		}
		intent.putExtra("filepath", path);
		intent.putExtra("filter", "");
		intent.putExtra("buttonId", REQUEST_SELECT_FILE);
		((Activity) GaeaMain.getContext()).startActivityForResult(intent, REQUEST_SELECT_FILE);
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
	public boolean handlePenUpEvent(PenUpEvent event) {
		super.handlePenUpEvent(event);
		return true;
	}

	@Override
	public void setSize(int parentWidth, int parentHeight, int width, int height, Context context) {
		super.setSize(parentWidth, parentHeight, width, height >= 0 ? height : HEIGHT, context);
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
