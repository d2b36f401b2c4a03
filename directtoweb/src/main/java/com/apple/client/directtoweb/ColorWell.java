/*
 * A canvas that reports a fixed 60 by 40 pixel size as both its minimum and preferred size.
 */
package com.apple.client.directtoweb;

import java.awt.Canvas;
import java.awt.Dimension;

class ColorWell extends Canvas {
	
	private static final Dimension _myDimension = new Dimension(60, 40);
	
	public Dimension getMinimumSize() {
		return _myDimension;
	}
	public Dimension getPreferredSize() {
		return _myDimension;
	}
}
