/*
 * A Panel that paints a gray frame of setBorder nested one-pixel rectangles around its children.
 * When a label is set, the frame's top line moves down to the middle of a 14-pixel title band, and
 * the label is drawn over it on the panel background. getInsets reserves the frame, a 4-pixel gap
 * and, with a label, the title band, so the layout keeps children clear of them.
 */
package com.apple.client.directtoweb.utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;

/**
 * A Panel inside a border of setBorder pixels, with an optional title set into its top line.
 */
public class BorderPanel extends Panel {
    private static final int _TitleHeight = 14;
    private String _label = null;
    private int _border = 1;

    public void setLabel(String label) {
        _label = label;
        invalidate();
        repaint();
    }

    public void setBorder(int border) {
        _border = border;
        invalidate();
        repaint();
    }

    private int _top() {
        // Half the title height, 7 pixels, so the top line of the frame runs through the middle of
        // the title band.
        return (_label == null) ? 0 : _TitleHeight / 2;
    }

    public Insets getInsets() {
        // With the default border of 1, the insets are 5 on each side, and the top grows to 19
        // when there is a label.
        int inset = _border + 4;
        return new Insets((_label == null) ? inset : _TitleHeight + inset, inset, inset, inset);
    }

    public void paint(Graphics g) {
        Dimension d = getSize();
        int top = _top();
        g.setColor(Color.gray);
        for (int i = 0; i < _border; i++) {
            // Each pass draws one pixel further in, so the frame is _border pixels thick.
            g.drawRect(i, top + i, d.width - 2 * i - 1, d.height - top - 2 * i - 1);
        }
        if (_label != null) {
            FontMetrics fm = g.getFontMetrics();
            g.setColor(getBackground());
            // Covers the frame line behind the title, from x 8 to 4 pixels past the text that
            // starts at x 10.
            g.fillRect(8, 0, fm.stringWidth(_label) + 4, _TitleHeight);
            g.setColor(getForeground());
            // The baseline sits half the ascent below the line, which roughly centres the text on
            // it.
            g.drawString(_label, 10, top + fm.getAscent() / 2);
        }
        // Paints the children after the frame so that the frame does not cover them.
        super.paint(g);
    }
}
