package com.welmerex.gaea.client.html.view;

import android.content.Context;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlIds;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;

/**
 * Text of the page (the text between tags): broken into lines of the view's width, in the CSS
 * colour and font size, or else those of the element it stands in.
 */
public class TextView extends View {

	/** The default font size of page text, in markup points. */
	public static final int DEFAULT_FONT_SIZE = 16;

	protected String text_;

	public TextView(Element e) {
		super(e);
		text_ = set.getAttribute_Str(HtmlIds.ATTR_VALUE, "");
	}

	public String getText() {
		return text_;
	}

	/** Shows text instead (laid out at the next setSize). */
	public void setText(String text) {
		text_ = text;
	}

	/** The font of plain text with no style of its own. */
	static Font defaultFont() {
		return ResMng.gInstance_.getFont(Font.STYLE_PLAIN, ResMng.gInstance_.getFontSize(DEFAULT_FONT_SIZE));
	}

	/** The CSS of the element the text stands in: its colour and font size stand when the text has none. */
	private CSSTable outer() {
		return pParentView_ != null ? pParentView_.cssTable_ : new CSSTable();
	}

	protected Font getFont() {
		int size = cssTable_.getFontSize(outer().getFontSize(ResMng.gInstance_.getFontSize(DEFAULT_FONT_SIZE), isNewApp()), isNewApp());
		return ResMng.gInstance_.getFont(cssTable_.getFontStyle() | Font.STYLE_PLAIN, size);
	}

	protected int getTextColor() {
		return cssTable_.getColor(outer().getColor(ResMng.DEFAULT_FONT_COLOR, false), false);
	}

	@Override
	public void setSize(int parentWidth, int parentHeight, int width, int height, Context context) {
		super.setSize(parentWidth, parentHeight, width, height, context);
		if (height < 0) {
			Graphic g = GaeaMain.getGraphic();
			viewHeight_ = g.measureTextHeight(getFont(), text_, Math.max(1, viewWidth_), -1, null);
		}
		size.height_ = viewHeight_;
		isInitial_ = true;
	}

	@Override
	public void paint(Graphic g, Rect_ rc, Context context, EventObj.DrawViewEvent drawViewEvent) {
		viewRc.copy(rc);
		g.drawMultiString(text_, isDisabled_ ? ResMng.FONT_DISABLED_COLOR : getTextColor(), rc, 0, 0,
				getFont(), -1, null);
	}
}
