/*
 * Lays cells out in one row, and layoutX must run before layoutY. layoutX places the cells left to
 * right and sets their widths. layoutY then gives every displayed cell the height of the tallest
 * one, taken from the childSizes_ that layoutX filled.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;

import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Size;

/**
 * A table row: its cells (TdView) side by side, each as wide as its CSS says and the cells without
 * a width sharing the rest, all as tall as the tallest.
 */
public class TrView extends BlockView {

	public TrView(Element e) {
		super(e);
		showBgImage_ = true;
	}

	@Override
	public void layoutX(int width, Context context) {
		int free = width;
		int open = 0;
		for (View c : childViews_) {
			// Hidden cells take no width and are not counted as open.
			int cw = c.isCSSDisplay() ? c.cssTable_.getStyleWidth(width, -1) : 0;
			if (cw < 0) {
				open++;
			} else {
				free -= cw;
			}
		}
		int x = viewPadding.leftPadding;
		for (int i = 0; i < childViews_.size(); i++) {
			View child = childViews_.get(i);
			Size sz = childSizes_.get(i);
			childLocations_.get(i).x_ = x;
			if (!child.isCSSDisplay()) {
				sz.width_ = 0;
				sz.height_ = 0;
				continue;
			}
			int cw = child.cssTable_.getStyleWidth(width, -1);
			if (cw < 0) {
				// The width left over is shared equally by the cells with no CSS width. Width 300
				// with a 100-wide cell and two open ones gives 100 each. If the fixed widths go
				// past the row's width, free is clamped to 0 and open cells get 0. Integer
				// division can leave a few pixels unused.
				cw = Math.max(0, free) / open;
			}
			child.setSize(cw, offeredHeight_, cw, child.cssTable_.getStyleHeight(offeredHeight_, -1), context);
			sz.width_ = cw;
			sz.height_ = child.getPreferredSpan(1, context);
			x += cw;
		}
		contentSize_.width_ = width + viewPadding.leftPadding + viewPadding.rightPadding;
	}

	@Override
	public void layoutY(int height) {
		int h = 0;
		for (Size sz : childSizes_) {
			h = Math.max(h, sz.height_);
		}
		for (int i = 0; i < childViews_.size(); i++) {
			childLocations_.get(i).y_ = viewPadding.topPadding;
			if (childViews_.get(i).isCSSDisplay()) {
				// Hidden cells keep a height of 0.
				childSizes_.get(i).height_ = h;
			}
		}
		contentSize_.height_ = viewPadding.topPadding + h + viewPadding.bottomPadding;
	}
}
