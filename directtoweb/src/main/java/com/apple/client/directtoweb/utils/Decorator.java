/*
 * Places AWT windows at positions computed as percentages of the screen size. center and
 * upperRightAlign are one-off placements. The three dispatch methods cascade successive windows 15
 * px across and 50 px down, or up and left from the bottom-right, each with its own counter that
 * restarts once a window passes the screen limits. defaultDecorator hands out one shared instance,
 * so callers using it share those counters.
 */
package com.apple.client.directtoweb.utils;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;

public class Decorator {
    private int xOffset = 15;
    private int yOffset = 50;
    /**
     * Number of windows cascaded since the last wrap; each dispatch method multiplies its counter
     * by the offsets.
     */
    private int alreadyDispatchedFromCenter = 0;
    private int alreadyDispatchedTopLeftCorner = 0;
    private int alreadyDispatchedBottomRightCorner = 0;
    /**
     * Created lazily by defaultDecorator.
     */
    private static Decorator theDefaultDecorator = null;
    private static Decorator theDecorator;
    
    public void center(Window f) {
	Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
	// Screen center minus half the window size. For example, a 1024x768 screen and a 400x300
	// window give (512,384), then (312,234).
	Point p = new Point(d.width * 50/100, d.height * 50/100);
	p.translate(-f.getBounds().width / 2, -f.getBounds().height /2);
        f.setLocation(p.x, p.y);	
    }

    public void upperRightAlign(Window f) {
	Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
	// The right edge lands at 95% of the screen width on the top row. For example, a 1000 px wide
	// screen and a 300 px window give x = 650.
	Point p = new Point(d.width * 95/100, 0);
	p.translate(-f.getBounds().width, 0);
        f.setLocation(p.x, p.y);	
    }
    
    public void dispatchFromCenter(Window f) {
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        // Starts at a quarter of the screen. For example, the third window (counter 2) on a
        // 1000x800 screen lands at (250,200) + (30,100) = (280,300).
        Point p = new Point(d.width * 25/100, d.height * 25/100);
        p.translate(alreadyDispatchedFromCenter * xOffset, alreadyDispatchedFromCenter * yOffset);
        f.setLocation(p.x, p.y);
        
        Dimension windowSize = f.getSize();
        // The window is placed before this check, so the one that trips it stays where it is; only
        // the next window restarts at the start point.
        if (p.x > (d.width * 65/100) || p.y > (d.height * 65/100) || (p.x + windowSize.width) > (d.width * 90/100) || (p.y + windowSize.height) > (d.height * 90/100)) {
            // we are really outside of the screen.... start again at the beginning. This is part of the decoration policy.
            alreadyDispatchedFromCenter = 0;
        } else {
            alreadyDispatchedFromCenter++;
        }
    }

    public void dispatchFromTopLeftCorner(Window f) {
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        // Same cascade as dispatchFromCenter, starting from 5% of each dimension.
        Point p = new Point(d.width * 5/100, d.height * 5/100);
        p.translate(alreadyDispatchedTopLeftCorner * xOffset, alreadyDispatchedTopLeftCorner * yOffset);
        f.setLocation(p.x, p.y);
        
        Dimension windowSize = f.getSize();
        if (p.x > (d.width * 65/100) || p.y > (d.height * 65/100) || (p.x + windowSize.width) > (d.width * 90/100) || (p.y + windowSize.height) > (d.height * 90/100)) {
            // we are really outside of the screen.... start again at the beginning. This is part of the decoration policy.
            alreadyDispatchedTopLeftCorner = 0;
        } else {
            alreadyDispatchedTopLeftCorner++;
        }
    }

    public void dispatchFromBottomRightCorner(Window f) {
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        Point p = new Point(d.width * 98/100, d.height * 98/100);
        // Offsets move up and left, and the window size is subtracted next, so the window's
        // bottom-right corner sits at the cascaded point.
        p.translate(-alreadyDispatchedBottomRightCorner * xOffset, -alreadyDispatchedBottomRightCorner * yOffset);

        Dimension windowSize = f.getSize();
        p.translate(-windowSize.width, -windowSize.height);

        f.setLocation(p.x, p.y);

        // Wraps only once the window's top-left corner leaves the screen at the left or top edge.
        if (p.x < 0 || p.y < 0) {
            // we are really outside of the screen.... start again at the beginning. This is part of the decoration policy.
            alreadyDispatchedBottomRightCorner = 0;
        } else {
            alreadyDispatchedBottomRightCorner++;
        }
    }

    public static Decorator defaultDecorator() {
      if (theDefaultDecorator == null) theDefaultDecorator = new Decorator();
      return theDefaultDecorator;
    }
}
