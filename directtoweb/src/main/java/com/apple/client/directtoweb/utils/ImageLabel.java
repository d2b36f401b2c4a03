/*
 * Draws one image offset by a public margin. Its preferred and minimum size are the image size
 * plus the margin on every side.
 */
package com.apple.client.directtoweb.utils;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/**
 * Shows one image with margin pixels around it.
 */
public class ImageLabel extends Canvas {
    public int margin = 0;
    private Image _image;

    public ImageLabel(Image image) {
        _image = image;
    }

    public Dimension getPreferredSize() {
        int width = (_image == null) ? -1 : _image.getWidth(this);
        int height = (_image == null) ? -1 : _image.getHeight(this);
        // An unloaded or missing image counts as 0 wide and 0 high, so with a margin of 3 the
        // label asks for 6x6.
        return new Dimension(Math.max(width, 0) + 2 * margin, Math.max(height, 0) + 2 * margin);
    }

    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    public void paint(Graphics g) {
        if (_image != null) {
            g.drawImage(_image, margin, margin, this);
        }
    }
}
