package com.welmerex.gaea.client.html.view;

import android.content.Context;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.html.js.JSRecordWindowHolder;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlIds;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;

/**
 * A record input (input type "record"): a tap starts recording from the microphone into a file
 * under path, the next tap stops it; the file is the input's value.
 */
public class RecordView extends View {

	public static final int HEIGHT = 48;

	public String path;
	public String directory;
	public String loadPath;
	public boolean hasLoad;
	/** The files recorded by this input, oldest first. */
	public ArrayList<String> recordList = new ArrayList<String>();
	/** Longest recording, in seconds. */
	public int maxtime;

	private JSRecordWindowHolder holder_ = new JSRecordWindowHolder();

	public RecordView(Element e) {
		super(e);
		defaultHeight_ = HEIGHT;
		path = set.getAttribute_Str(HtmlIds.getAttrId("path"), "sys:data/tmp");
		directory = path;
		loadPath = path;
		maxtime = set.getAttribute_Int(HtmlIds.getAttrId("maxtime"), holder_.getRecordMaxTime());
	}

	/** Length of the last recording in seconds; 0 while recording. */
	public int getRecordTime() {
		return holder_.getRecordTime();
	}

	/** The file of the last recording. */
	public String getValue() {
		return holder_.getRecordValue();
	}

	public String getFileName() {
		return Utils.getFileName(holder_.getRecordValue());
	}

	@Override
	public boolean performViewClick() {
		if (holder_.isRecord()) {
			holder_.stopRecord();
			recordList.add(holder_.getRecordValue());
		} else {
			holder_.setRecordPath(path);
			holder_.setRecordMaxTime(maxtime);
			holder_.startRecord();
		}
		invalidate();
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
		g.drawRoundRect(rc, holder_.isRecord() ? ResMng.SELECT_COLOR : ResMng.DEFAULT_BORDER_COLOR, 4, 1,
				android.graphics.Paint.Style.STROKE);
		Font font = TextView.defaultFont();
		g.drawString(getFileName(), ResMng.DEFAULT_FONT_COLOR, rc, 50, 50, font, -1);
	}
}
