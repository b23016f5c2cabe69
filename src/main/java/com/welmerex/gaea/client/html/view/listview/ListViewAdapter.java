package com.welmerex.gaea.client.html.view.listview;

import android.content.Context;

import com.welmerex.gaea.client.html.view.BlockView;
import com.welmerex.gaea.client.html.view.DivView;
import com.welmerex.gaea.client.html.view.TextView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Binds a ListView's rows into its row template (itemdiv): the texts of the template hold
 * "${field}" marks, which take the values of the row's data; then the template is laid out for
 * the row. countSize measures every row this way and places the rows one under the other.
 */
public class ListViewAdapter {

	/** True when the next bind is for painting the row (laid out at its measured height). */
	public boolean isPaint;
	public DivView itemdiv;
	public ListView listView;

	private Context context_;
	private ListDataManager dataManager_;
	private int totalHeight_;
	/** The template's texts as written, before any row's values went in. */
	private HashMap<TextView, String> templates_ = new HashMap<TextView, String>();

	public ListViewAdapter(Context context, ListDataManager dataManager) {
		context_ = context;
		dataManager_ = dataManager;
	}

	public int getCount() {
		return dataManager_.size();
	}

	/** Measures every row and places them under the shown top waiting area and header. */
	public void countSize() {
		totalHeight_ = 0;
		if (itemdiv == null || listView == null) {
			return;
		}
		int y = 0;
		if (listView.itemTop3 != null && listView.showWaitingAreaTop) {
			y += listView.itemTop3.getPreferredSpan(1, context_);
		}
		if (listView.itemHeader != null && listView.isHeaderShow) {
			y += listView.itemHeader.getPreferredSpan(1, context_);
		}
		for (int i = 0; i < getCount(); i++) {
			ListItem item = dataManager_.getItem(i);
			try {
				isPaint = false;
				bindItemData(i);
			} catch (JSONException e) {
				Log.e("json exception " + e.getMessage());
			}
			item.rect.width_ = listView.totalWidth;
			item.rect.height_ = itemdiv.getPreferredSpan(1, context_);
			item.abs_y = y;
			y += item.rect.height_;
			totalHeight_ += item.rect.height_;
		}
	}

	/** The height of all rows, as countSize measured it. */
	public int getTotalHeight() {
		return totalHeight_;
	}

	/** Puts row index's values into the template and lays the template out for it. */
	public void bindItemData(int index) throws JSONException {
		JSONObject data = dataManager_.get(index);
		bind(itemdiv, data);
		int height = isPaint ? dataManager_.getItem(index).rect.height_ : -1;
		itemdiv.setSize(listView.totalWidth, height, listView.totalWidth, height, context_);
		isPaint = false;
	}

	private void bind(BlockView block, JSONObject data) throws JSONException {
		Iterator<View> iter = block.childViews_.iterator();
		while (iter.hasNext()) {
			View view = iter.next();
			if (view instanceof BlockView) {
				bind((BlockView) view, data);
			} else if (view instanceof TextView) {
				TextView text = (TextView) view;
				String template = templates_.get(text);
				if (template == null) {
					template = text.getText();
					templates_.put(text, template);
				}
				text.setText(fill(template, data));
			}
		}
	}

	/** template with each "${field}" replaced by the field's value in data ("" when absent). */
	private static String fill(String template, JSONObject data) throws JSONException {
		StringBuilder sb = new StringBuilder();
		int pos = 0;
		while (true) {
			int open = template.indexOf("${", pos);
			int close = open < 0 ? -1 : template.indexOf('}', open);
			if (close < 0) {
				sb.append(template.substring(pos));
				return sb.toString();
			}
			sb.append(template, pos, open);
			String field = template.substring(open + 2, close);
			sb.append(data.has(field) ? data.get(field).toString() : "");
			pos = close + 1;
		}
	}

	public void release() {
		templates_.clear();
		itemdiv = null;
		listView = null;
	}
}
