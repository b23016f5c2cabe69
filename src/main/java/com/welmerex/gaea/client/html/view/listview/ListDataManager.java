package com.welmerex.gaea.client.html.view.listview;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The rows of a ListView: each row's data (a JSON object, bound into the row template) and its
 * ListItem (size, place, link and form state). The row's fields "href", "id", "name", "value"
 * and "checked" fill its ListItem.
 */
public class ListDataManager {

	private ArrayList<JSONObject> mDatas = new ArrayList<JSONObject>();
	private ArrayList<ListItem> mItemss = new ArrayList<ListItem>();

	/** Replaces the rows with those of rows (an array of objects). */
	public void setData(JSONArray rows) throws JSONException {
		mDatas.clear();
		mItemss.clear();
		for (int i = 0; i < rows.length(); i++) {
			JSONObject data = rows.getJSONObject(i);
			ListItem item = new ListItem();
			item.href_ = data.optString("href", "");
			item.id = data.optString("id", "");
			item.name = data.optString("name", "");
			item.value = data.optString("value", "");
			item.checked = data.optBoolean("checked", false);
			mDatas.add(data);
			mItemss.add(item);
		}
	}

	public int size() {
		return mDatas.size();
	}

	/** The data of row index. */
	public JSONObject get(int index) {
		return mDatas.get(index);
	}

	public ListItem getItem(int index) {
		return mItemss.get(index);
	}

	public ArrayList<ListItem> getmItemss() {
		return mItemss;
	}

	public void release() {
		mDatas.clear();
		mItemss.clear();
	}
}
