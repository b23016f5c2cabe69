package com.welmerex.gaea.client.html.js;

/**
 * Script wrapper of a list view, with the data provider JSDocumentValue.createNewValue pairs it
 * with.
 */
public class JSListViewValue extends JSCtrlValue {
	private static final long serialVersionUID = 1L;

	private JSListDataProviderValue dataProvider_;

	public void setDataProviderValue(JSListDataProviderValue dataProvider) {
		dataProvider_ = dataProvider;
	}
}
