/*
 * A Canvas that shows an image inside a 3D border of setBorderWidth pixels, drawn raised normally
 * and sunken while pressed. Mouse events arrive through processMouseEvent, which becomes enabled
 * in the constructor. A press followed by a release inside the enabled button calls click, which
 * first notifies the multicast action listeners and then posts an old-model ACTION_EVENT.
 */
package com.apple.client.directtoweb.utils;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

/**
 * A clickable image with a raised border, sunken while pressed. A click reaches the action
 * listeners and, as an old-style action event with this button as target, the containers'
 * action() methods.
 */
public class ImageButton extends Canvas {
    private Image _image;
    private int _borderWidth = 2;
    private boolean _pressed = false;
    /**
     * A multicaster chain, null until the first listener is added.
     */
    private ActionListener _actionListener = null;

    public ImageButton(Image image) {
        _image = image;
        // Enabling mouse events makes processMouseEvent receive them even when no mouse listener
        // is registered.
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }

    public void setBorderWidth(int borderWidth) {
        _borderWidth = borderWidth;
        invalidate();
        repaint();
    }

    public void addActionListener(ActionListener listener) {
        _actionListener = AWTEventMulticaster.add(_actionListener, listener);
    }

    public Dimension getPreferredSize() {
        // getWidth and getHeight return -1 while the image is not yet loaded. The 16-pixel minimum
        // then applies: an unloaded image gives 20x20 with the default border of 2, and a 24x24
        // image gives 28x28.
        int width = (_image == null) ? -1 : _image.getWidth(this);
        int height = (_image == null) ? -1 : _image.getHeight(this);
        return new Dimension(Math.max(width, 16) + 2 * _borderWidth, Math.max(height, 16) + 2 * _borderWidth);
    }

    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    public void paint(Graphics g) {
        Dimension d = getSize();
        if (_image != null) {
            // The image is offset by the border width so the border frames it without covering it.
            g.drawImage(_image, _borderWidth, _borderWidth, this);
        }
        g.setColor(getBackground());
        for (int i = 0; i < _borderWidth; i++) {
            // Drawn in the background colour, raised when not pressed and sunken while pressed.
            g.draw3DRect(i, i, d.width - 2 * i - 1, d.height - 2 * i - 1, !_pressed);
        }
    }

    /**
     * Fires both event models, the listeners first.
     */
    public void click() {
        if (_actionListener != null) {
            _actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
        }
        // Posted with a null argument, after the listeners have run.
        postEvent(new Event(this, Event.ACTION_EVENT, null));
    }

    protected void processMouseEvent(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_PRESSED) {
            _pressed = true;
            repaint();
        } else if (e.getID() == MouseEvent.MOUSE_RELEASED && _pressed) {
            _pressed = false;
            repaint();
            if (isEnabled() && contains(e.getX(), e.getY())) {
                click();
            }
        }
        // Passing the event on lets any registered mouse listeners still receive it.
        super.processMouseEvent(e);
    }
}
