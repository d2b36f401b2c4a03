/*
 * A canvas that paints one line of text over a filled background, placed left, centred or right,
 * with an optional border. Each setter stores its value and asks for a repaint, and paint reads
 * every field afresh.
 */
package com.apple.client.webobjects.examples;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

public class LabelText extends Canvas {

    /**
     * Any alignment value other than CenterAligned or RightAligned paints as left aligned.
     */
    public final static int LeftAligned = 0;
    public final static int CenterAligned = 1;
    public final static int RightAligned = 2;

    private String _label;
    private int _alignment;
    private boolean _bordered;
    private Color _backgroundColor;
    private Color _textColor;

    public LabelText() { this(""); }
    public LabelText(String s) { this(s, LeftAligned); }
    public LabelText(String s, int alignment) {
        super();

        _label = s;
        _alignment = alignment;
        _bordered = false;
        _backgroundColor = Color.white;
        _textColor = Color.black;
    }

    public void paint(Graphics g) {
        Rectangle r = bounds();

        int fontHeight = g.getFont().getSize();

        g.setColor(_backgroundColor);
        g.fillRect(0, 0, r.width, r.height);

        // Centres the font size vertically: a height of 20 and a size of 12 put the baseline at y
        // 16.
        int y = r.height - (r.height - fontHeight) / 2;
        int x;
        if (_alignment == CenterAligned) {
            int width = g.getFontMetrics().stringWidth(_label);
            // A width of 200 and text 60 wide give x = 70; text wider than the canvas gets a
            // negative x and is clipped on both sides.
            x = (r.width - width) / 2;
        } else if (_alignment == RightAligned) {
            int width = g.getFontMetrics().stringWidth(_label);
            x = r.width - width;
        } else {
            x = 0;
        }
        g.setColor(_textColor);
        if (_bordered) {
            // The border is drawn in the text colour, one pixel inside the bounds.
            g.drawRect(0, 0, r.width - 1, r.height - 1);
        }

        g.drawString(_label, x, y);
    }

    public String label() { return _label; }
    public void setLabel(String labelIn) { _label = labelIn; repaint(); }

    public int alignment() { return _alignment; }
    public void setAlignment(int alignment) { _alignment = alignment; repaint(); }

    public boolean bordered() { return _bordered; }
    public void setBordered(boolean flag) { _bordered = flag; repaint(); }

    public Color backgroundColor() { return _backgroundColor; }
    public void setBackgroundColor(Color color) { _backgroundColor = color; repaint(); }

    public Color textColor() { return _textColor; }
    public void setTextColor(Color color) { _textColor = color; repaint(); }
}
