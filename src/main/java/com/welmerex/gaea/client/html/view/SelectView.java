/*
 * Builds one Option per option child of the select element and shows one option's text in a
 * bordered box. The option's value comes from its value attribute, and its text from the value of
 * its first child. showText_ holds the shown text: the constructor, setSelectedIndex and setOption
 * set it, and paint draws it.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlIds;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;

import java.util.ArrayList;

/**
 * A select: its options are the option elements inside it; it shows the text of the selected
 * one in a box.
 */
public class SelectView extends View {

	public static final int HEIGHT = 40;

	public ArrayList<Option> optionsList = new ArrayList<Option>();
	private String showText_ = "";

	public SelectView(Element e) {
		super(e);
		defaultHeight_ = HEIGHT;
		if (e == null) {
			return;
		}
		for (int i = 0; i < e.getElementCount(); i++) {
			Element child = e.getElement(i);
			if (child.getTagId() != HtmlIds.TAG_OPTION) {
				continue;
			}
			AttributeSet a = child.getAttributes();
			Option o = new Option();
			o.optionValue = a.getAttribute_Str(HtmlIds.ATTR_VALUE, "");
			// An option with no child gets empty text.
			Element text = child.getElement(0);
			o.optionText = text != null ? text.getAttributes().getAttribute_Str(HtmlIds.ATTR_VALUE, "") : "";
			o.optionSelected = a.getAttribute_Bool(232, false);
			optionsList.add(o);
		}
		// The first option's text fills showText_ while it is still empty, and each selected
		// option then overwrites it. For options "", B (selected), C (selected) the shown text is
		// C. With none selected it is the first non-empty text.
		for (int i = 0; i < optionsList.size(); i++) {
			if (optionsList.get(i).optionSelected || showText_.length() == 0) {
				showText_ = optionsList.get(i).optionText;
			}
		}
	}

	/**
	 * Option does not override equals, so this matches the same instance only, giving -1 for any
	 * other Option.
	 */
	public int getIndex(Option option) {
		return optionsList.indexOf(option);
	}

	public void setSelectedIndex(int index) {
		// An out-of-range index leaves both the selection and the shown text unchanged.
		if (index < 0 || index >= optionsList.size()) {
			return;
		}
		for (int i = 0; i < optionsList.size(); i++) {
			optionsList.get(i).optionSelected = i == index;
		}
		showText_ = optionsList.get(index).optionText;
		invalidate();
	}

	/** Shows text in the box. */
	public void setOption(String text) {
		// Only the shown text changes: no option's optionSelected flag moves, and nothing is
		// repainted here.
		showText_ = text == null ? "" : text;
	}

	/** Lays out and paints again after the options changed. */
	public void refreshUI() {
		EventObj.PreferenceChangedEvent evt = new EventObj.PreferenceChangedEvent();
		preferenceChanged(evt);
	}

	@Override
	public void paint(Graphic g, Rect_ rc, Context context, EventObj.DrawViewEvent drawViewEvent) {
		viewRc.copy(rc);
		g.drawRoundRect(rc, ResMng.DEFAULT_BORDER_COLOR, 4, 1, android.graphics.Paint.Style.STROKE);
		Font font = TextView.defaultFont();
		// The text is inset by 8 on each side so it clears the rounded border.
		g.drawString(showText_, ResMng.DEFAULT_FONT_COLOR, new Rect_(rc.x_ + 8, rc.y_, rc.width_ - 16, rc.height_), 0, 50, font, -1);
	}
}
