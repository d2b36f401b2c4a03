/*
 * An ObjectList whose rows take their text from a BrowserDataSource, which must be set before
 * stringForItem runs.
 */
package com.apple.client.directtoweb.utils;

import com.apple.client.directtoweb.mvc.ObservableBoolean;

class BrowserObjectList extends ObjectList {
	private BrowserDataSource _dataSource;

	public void setDataSource(BrowserDataSource ds) {
		_dataSource = ds;
	}
	public BrowserObjectList(int rows, boolean multipleSelections, ObservableBoolean dirty) {
		super(rows, multipleSelections, dirty);
	}
	protected String stringForItem(Object item) {
		String s = _dataSource.stringForItem(item);
		// Example: "Foo" with children shows as "+Foo", and a leaf shows as "  Foo".
		return (_dataSource.hasChildren(item) ? ("+" + s) : ("  " + s));
	}
}
