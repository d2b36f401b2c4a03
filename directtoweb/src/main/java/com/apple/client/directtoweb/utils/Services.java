/*
 * Static helpers and shared state used process-wide by the client classes. It holds the registered
 * applet, a resource manager published by newResourceManager, lazily created shared fonts, label
 * factories, a GridBag placement helper, Java version checks, a line wrapper and a set-style
 * vector comparison. getCodeBase and getDocumentBase read the applet stored by registerApplet.
 * resourceManager() waits by polling until some thread has published a manager; the field is
 * volatile so the polling thread sees that write.
 */
package com.apple.client.directtoweb.utils;

import java.applet.Applet;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

public class Services {

    public static void registerApplet(Applet a) {
        _applet = a;
    }
    public static Applet getApplet() {
        return _applet;
    }
    public static URL getCodeBase() {
	return _applet.getCodeBase();
    }
    public static URL getDocumentBase() {
	return _applet.getDocumentBase();
    }

    public static void newResourceManager(ResourceManager r) {
        _resourceManager = r;
    }
    /**
     * Sleeps 10 ms at a time until newResourceManager has stored a value, so a caller blocks for
     * as long as none is published. Interrupts are swallowed and the wait goes on.
     */
    public static ResourceManager resourceManager() {
	if (_resourceManager == null) {
	    while (_resourceManager == null) {
		try {
		    Thread.sleep(10L);
		} catch (InterruptedException e) {
		    // Ignore, just try again
		}
	    }
	}
        return _resourceManager;
    }

    /**
     * Returns null at once when no manager has been published yet, instead of waiting.
     */
    public static ResourceManager resourceManagerCanBeNull() {
	return _resourceManager;
    }


    public static Font listFont() {
        // Each font is created on its first request and the same instance is returned afterwards.
        if (_listFont != null) return _listFont;
        _listFont = new Font("Helvetica", Font.PLAIN, 10);
        return _listFont;
    }
    public static Font labelFont() {
          if (_labelFont != null) return _labelFont;
          _labelFont = new Font("Helvetica", Font.PLAIN, 10);
          return _labelFont;
    }
    public static Font boldListFont() {
        if (_boldListFont != null) return _boldListFont;
        _boldListFont = new Font("Dialog", Font.BOLD, 12);
	return _boldListFont;
    }
    public static Font italicFont() {
        if (_italicFont == null)
	    _italicFont = new Font("Dialog", Font.ITALIC, 12);
	return _italicFont;
    }

    /**
     * Walks up the parent chain and returns c itself if it is a Frame, or null if no ancestor is
     * one. c must not be null.
     */
    public static Frame getFrame(Component c) {
	if (c instanceof Frame)
	    return (Frame)c;
	if (c.getParent() != null)
	    return getFrame(c.getParent());
	return null;
    }

    public static void addToGridBag(Container container,
				    Component component,
				    int gridX, int gridY,
				    int gridWidth, int gridHeight,
				    int fill, int anchor,
				    double weightX, double weightY,
				    int top, int left, int bottom, int right)
    {
        GridBagConstraints c = new GridBagConstraints();
	c.gridx = gridX;
	c.gridy = gridY;
	c.gridwidth = gridWidth;
	c.gridheight = gridHeight;
	c.fill = fill;
	c.anchor = anchor;
	c.weightx = weightX;
	c.weighty = weightY;

        // Insets are set only when the four margins sum to more than zero; otherwise the
        // constraints keep their default insets.
        if (top + bottom + left + right > 0)
             c.insets = new Insets(top, left, bottom, right);

        // Added before the constraints are set: adding a component that is already there removes
        // it first, and the layout forgets its constraints then.
        container.add(component);
        // The container must already use GridBagLayout, or this cast fails.
        ((GridBagLayout)container.getLayout()).setConstraints(component, c);
    }


    public static boolean haveJDK11() {
	// A prefix test on the version string, for example "1.1.8" matches here, and "1.0.2" matches
	// haveJDK102.
	return System.getProperty("java.version").startsWith("1.1");
    }
    public static boolean haveJDK102() {
	return System.getProperty("java.version").startsWith("1.0.2");
    }

    /**
     * Wraps each newline-separated segment to at most cols characters, cutting at the last space
     * in the window when that space is less than 7 characters before the cut. Null input returns
     * null, and empty input returns "". Tracing "hello world" with cols 8: the window "hello wo"
     * has its space at 5, and 8-5 is under 7, so "hello" is emitted and the space is skipped. Then
     * "world" follows, giving "hello\nworld\n".
     */
    public static String breakDown(String inputString, int cols) {
	if (inputString == null)
	    return null;
	int totalLength = inputString.length();
	StringBuffer result = new StringBuffer(totalLength);
	for (int position=0; position<totalLength;) {
	    int nextReturn = inputString.indexOf('\n', position);
	    if (nextReturn == -1)
		nextReturn = totalLength;
	    int partialLength = nextReturn - position;
	    // Empty segments are not copied; only a newline is emitted for them.
	    if (partialLength > 0) {
		// Only examine if there is at least 1 char
		if (partialLength > cols) {
		    int lastSpaceBeforeLine = -1;
		    int endOfLine = -1;
		    // Must process
		    for (; position<nextReturn ; position = endOfLine+1) {
			endOfLine = ((position + cols) < nextReturn) ? position + cols : nextReturn;
			if (endOfLine != nextReturn) {
			    // lastIndexOf works within the window, so position is added to get an index into
			    // the whole string.
			    lastSpaceBeforeLine = position + inputString.substring(position, endOfLine).lastIndexOf(' ');
			    if (lastSpaceBeforeLine != -1) {
				// Break at the last space if it is close to the line end
				if ((endOfLine-lastSpaceBeforeLine) < 7)
				    endOfLine = lastSpaceBeforeLine;
			    }
			}
			result.append(inputString.substring(position, endOfLine));
			// A cut inside a word starts the next line at the cut; only a space there is dropped.
			if (endOfLine < nextReturn && inputString.charAt(endOfLine) != ' ')
			    endOfLine--;
			// A newline goes only between pieces of one segment; the segment's final newline comes
			// from the outer loop.
			if (endOfLine +1 < nextReturn)
			    result.append("\n");
		    }
		} else {
		    result.append(inputString.substring(position, position+partialLength));
		    // Moves past the segment and its newline character.
		    position+=(partialLength+1);
		}
	    } else
		position++;
	    // Every segment, even an empty one, ends with a newline, so "a" becomes "a\n".
	    result.append("\n");
	}
	return result.toString();
    }

    /**
     * Fixed shared background color with no setter.
     */
    private static Color _backgroundColor = Color.lightGray;

    public static Color backgroundColor() {
	return _backgroundColor;
    }

    public static Label newLabel(String text) {
	Label newLabel = new Label(text);
	newLabel.setFont(labelFont());
	return newLabel;
    }
    public static Label newItalicLabel(String text) {
	Label newLabel = new Label(text);
	newLabel.setFont(italicFont());
	return newLabel;
    }
    public static Label newBoldLabel(String text) {
	Label newLabel = new Label(text);
	newLabel.setFont(boldListFont());
	return newLabel;
    }

    public static Checkbox newCheckbox(String text, CheckboxGroup group, boolean state) {
	return new Checkbox(text, group, state);
    }

    public static String bts(boolean b) {
	return (b ? Boolean.TRUE.toString() : Boolean.FALSE.toString());
    }

    /**
     * Returns true when both are null and false when only one is. Otherwise it checks membership
     * both ways with contains, so order and repeats are ignored: [a, a, b] matches [b, a].
     */
    public static boolean vectorsContainSameElements(Vector v1, Vector v2) {
	if (v1 == null || v2 == null) {
	    return v1 == v2;
	}
	for (Enumeration e = v1.elements() ; e.hasMoreElements() ;) {
             if (!v2.contains(e.nextElement())) {
		 return false;
	     }
        }
	for (Enumeration e = v2.elements() ; e.hasMoreElements() ;) {
             if (!v1.contains(e.nextElement())) {
		 return false;
	     }
        }

	return true;
    }

    /**
     * Static fields, so one applet, one resource manager and one set of fonts are shared by every
     * caller of this class.
     */
    private static Applet	_applet = null;
    private static volatile ResourceManager _resourceManager = null;
    private static Font		_listFont;
    private static Font		_labelFont;
    private static Font		_boldListFont;
    private static Font		_italicFont;
}
