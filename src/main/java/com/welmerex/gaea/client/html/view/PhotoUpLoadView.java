package com.welmerex.gaea.client.html.view;

import android.content.Context;

import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlIds;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;

/**
 * A photo-upload control (photoupload element): the photos to upload, one per img child, each
 * shown as a PhotoUpLoadImageView inside an item of its own, in rows of square cells (CSS
 * "cell-width", else 80dp). A tap on a thumbnail is handed to it, so its delete icon can take the
 * photo off again.
 */
public class PhotoUpLoadView extends BlockView {

	/** The photos (their paths) to upload, in order. */
	public ArrayList<String> photos_ = new ArrayList<String>();

	private PhotoUpLoadImageView penThumb_;

	public PhotoUpLoadView(Element e) {
		super(e);
	}

	/** One item, holding one thumbnail, per img child. */
	@Override
	protected void buildChildViews(Context context) {
		if (pElement_ == null) {
			return;
		}
		for (int i = 0; i < pElement_.getElementCount(); i++) {
			Element photo = pElement_.getElement(i);
			if (photo.getTagId() != HtmlIds.TAG_IMG) {
				continue;
			}
			Item item = new Item();
			item.setParent(this, context);
			addChildView(-1, item);
			PhotoUpLoadImageView thumb = new PhotoUpLoadImageView(photo);
			thumb.setParent(item, context);
			item.addChildView(-1, thumb);
			photos_.add(photo.getAttributes().getAttribute_Str(HtmlIds.ATTR_SRC, ""));
		}
	}

	/** Takes the photo with that short name off the photos to upload. */
	public void deletePhoto(String shortName) {
		for (int i = 0; i < photos_.size(); i++) {
			if (Utils.getFileShortName(photos_.get(i)).equals(shortName)) {
				photos_.remove(i);
				return;
			}
		}
	}

	private int cellSize(int width) {
		int cell = cssTable_.getCellWidth(width);
		return cell > 0 ? cell : Utils.changeDipToPx(80);
	}

	/** Every item gets a square cell. */
	@Override
	public void layoutX(int width, Context context) {
		int cell = cellSize(width);
		for (int i = 0; i < childViews_.size(); i++) {
			childViews_.get(i).setSize(cell, cell, cell, cell, context);
			childSizes_.get(i).width_ = cell;
			childSizes_.get(i).height_ = cell;
		}
		contentSize_.width_ = width + viewPadding.leftPadding + viewPadding.rightPadding;
	}

	/** The cells go left to right, in as many rows as needed. */
	@Override
	public void layoutY(int height) {
		int width = contentSize_.width_ - viewPadding.leftPadding - viewPadding.rightPadding;
		int cell = cellSize(width);
		int perRow = Math.max(1, width / Math.max(1, cell));
		for (int i = 0; i < childViews_.size(); i++) {
			childLocations_.get(i).x_ = viewPadding.leftPadding + (i % perRow) * cell;
			childLocations_.get(i).y_ = viewPadding.topPadding + (i / perRow) * cell;
		}
		int rows = (childViews_.size() + perRow - 1) / perRow;
		contentSize_.height_ = viewPadding.topPadding + rows * cell + viewPadding.bottomPadding;
	}

	/** A touch on a thumbnail is this control's; the thumbnail gets its pen-up. */
	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		penThumb_ = null;
		View v = findViewAt(paintRc_.x_ + event.x_, paintRc_.y_ + event.y_);
		if (v instanceof PhotoUpLoadImageView) {
			penThumb_ = (PhotoUpLoadImageView) v;
			return true;
		}
		return false;
	}

	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		PhotoUpLoadImageView thumb = penThumb_;
		penThumb_ = null;
		if (thumb == null || bodyPenMove()) {
			return false;
		}
		PenUpEvent up = new PenUpEvent();
		up.x_ = paintRc_.x_ + event.x_ - thumb.paintRc_.x_;
		up.y_ = paintRc_.y_ + event.y_ - thumb.paintRc_.y_;
		up.abs_x = thumb.paintRc_.x_;
		up.abs_y = thumb.paintRc_.y_;
		up.viewClick = event.viewClick;
		return thumb.handlePenUpEvent(up);
	}

	/** The item holding one thumbnail: the thumbnail fills it. */
	private static class Item extends BlockView {

		Item() {
			super(null);
		}

		@Override
		public void layoutX(int width, Context context) {
			for (int i = 0; i < childViews_.size(); i++) {
				View thumb = childViews_.get(i);
				thumb.setSize(width, offeredHeight_, width, offeredHeight_, context);
				// the thumbnail sizes its delete icon through its spans, and lays itself out in
				// its box at the next paint
				thumb.getPreferredSpan(0, context);
				thumb.getPreferredSpan(1, context);
				thumb.clearStatus();
				childSizes_.get(i).width_ = width;
				childSizes_.get(i).height_ = offeredHeight_;
			}
			contentSize_.width_ = width;
		}
	}
}
