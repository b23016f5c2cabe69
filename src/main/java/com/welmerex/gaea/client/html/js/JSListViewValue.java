package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.html.view.listview.ListView;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Script wrapper of a list view. Scripts get only this object, not the data provider
 * JSDocumentValue.createNewValue pairs it with, so they give the list its rows here (setData) and
 * read row i as an item (getItem).
 */
public class JSListViewValue extends JSCtrlValue {
	private static final long serialVersionUID = 1L;

	private ListView listView_;

	@Override
	public void setView(View view) {
		super.setView(view);
		listView_ = (ListView) view;
	}

	public void setDataProviderValue(JSListDataProviderValue dataProvider) {
	}

	/**
	 * Replaces the list's rows with the array of row objects (or its JSON text); the list lays
	 * out and paints again.
	 */
	public void jsFunction_setData(Object[] args) throws JSONException {
		listView_.getDataManager().setData(new JSONArray(JSUtil.jsonToString(args[0])));
		listView_.preferenceChanged(new EventObj.PreferenceChangedEvent());
	}

	/** Row i as an item. */
	public Object jsFunction_getItem(Object[] args) {
		JSItemValue item = new JSItemValue();
		item.setItem(listView_.getDataManager().getItem(JSUtil.getParamInteger(args, 0)));
		return item;
	}
}
