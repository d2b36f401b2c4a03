/*
 * Supplies a browser with its root items, each item's children, display text and visibility.
 */
package com.apple.client.directtoweb.utils;

import java.util.Vector;

public interface BrowserDataSource {
	Vector rootSet();
	boolean hasChildren(Object item);
	Vector children(Object item);
	String stringForItem(Object item);
	boolean shouldShowItem(Object item);
}
