/*
 * Draws one month as a grid of 7 columns by 6 rows of day cells and lets the mouse pick a day.
 * setMonthAndYear stores the month and year, and recalculate derives the day count and the weekday
 * of the 1st. paint, paintDay and dayForPoint all use these values to map between day numbers and
 * cells. A selection change redraws only the old and new cells when no full repaint is pending,
 * then reports the day to the owning Calendar through selectedDayChanged.
 */
package com.apple.client.webobjects.examples;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Date;
import java.util.GregorianCalendar;

class CalendarView extends Canvas {
    /**
     * Owner told of every selection change; when null, changes stay inside the view.
     */
    Calendar _calendar;

    private int _month;
    private int _year;
    private int _daysInMonth;
    /**
     * Column of the 1st, from 0 to 6, with Sunday as 0.
     */
    private int _firstDayOffset;
    private int _selectedDay;

    /**
     * Set from a repaint request until paint runs; while it is set, setSelectedDay skips drawing
     * cells that the full paint will redo anyway.
     */
    private boolean needsRepaint;

    public CalendarView(Calendar c) {
        Date date = new Date();

        java.util.Calendar cal = new GregorianCalendar();
	cal.setTime(date);

	_calendar = c;       
        _month = cal.get(java.util.Calendar.MONTH);
        _year = cal.get(java.util.Calendar.YEAR);
        // _daysInMonth stays 0 until setMonthAndYear calls recalculate, so before that any
        // selected day clamps to 0 and paint draws no numbers.
        _selectedDay = 1;
    }

    public void setMonthAndYear(int month, int year) {
        _month = month;
        _year = year;
        recalculate();
        repaint();
    }
     
    public void setSelectedDay(int day) {
        setSelectedDay(day, true);
    }
            
    /**
     * Out-of-range days are clamped rather than rejected: -3 becomes 0, and 35 in a 30-day month
     * becomes 30.
     */
    void setSelectedDay(int day, boolean post) {
        int oldDay = _selectedDay;

        _selectedDay = day;
        if (_selectedDay <= 0)
            _selectedDay = 0;
        if (_selectedDay > _daysInMonth)
            _selectedDay = _daysInMonth;

        // getGraphics gives null while the canvas is not displayable, so in that case nothing is
        // drawn, and the context is disposed only when one was obtained.
        Graphics g = getGraphics();
        if (g != null && !needsRepaint) {
            paintDay(g, oldDay);
            paintDay(g, _selectedDay);
        }
        if (g != null)
            g.dispose();

        if (_calendar != null) {
	    _calendar.selectedDayChanged(_selectedDay, post);
        }
    }

    public int selectedDay() {
	return _selectedDay;
    }

    private void recalculate() {
        if (_month == java.util.Calendar.FEBRUARY) {
            // Gregorian leap-year rule: 2024 and 2000 get 29 days, while 1900 gets 28.
            if ((_year % 4 == 0 && _year % 100 != 0) || _year % 400 == 0) {
                _daysInMonth = 29;
            } else {
                _daysInMonth = 28;
            }
        } else if (_month == java.util.Calendar.APRIL || _month == java.util.Calendar.JUNE
                   || _month == java.util.Calendar.SEPTEMBER || _month == java.util.Calendar.NOVEMBER) {
            _daysInMonth = 30;
        } else {
	    // Jan, Mar, May, Jul, Aug, Oct, Dec
            _daysInMonth = 31;
        }

        // column of the first day of the month (0 = Sunday)
        _firstDayOffset = new GregorianCalendar(_year, _month, 1).get(java.util.Calendar.DAY_OF_WEEK) - 1;

        // Keeps the selection inside a shorter month, so day 31 becomes 28 or 29 in February.
        if (_selectedDay > _daysInMonth)
            _selectedDay = _daysInMonth;
    }

    // draws the box for the specified day
    public void paintDay(Graphics g, int day) {
        Rectangle r = bounds();
        int dayWidth = r.width / 7;
        int dayHeight = r.height / 6;
        int fontHeight = g.getFont().getSize();

        // Day 10 with offset 3 falls in cell 12, which is row 1, column 5.
        int row = (day - 1 + _firstDayOffset) / 7;
        int column = (day - 1 + _firstDayOffset) % 7;

	if (day == _selectedDay) {
		g.setColor(Color.yellow);
		g.fillRect(column * dayWidth + 1, row * dayHeight + 1, dayWidth - 2, dayHeight - 2);
	} else {
		g.setColor(Color.white);
		g.fillRect(column * dayWidth + 1, row * dayHeight + 1, dayWidth - 2, dayHeight - 2);
	}

	g.setColor(Color.black);
	g.drawString(String.valueOf(day), column * dayWidth + 3, row * dayHeight + 3 + fontHeight);
    }

    public void repaint() {
        super.repaint();
        needsRepaint = true;
    }

    public void paint(Graphics g) {
        Rectangle r = bounds();
        int dayWidth = r.width / 7;
        int dayHeight = r.height / 6;
        int day = 1;

        needsRepaint = false;

        // erase background and draw lines
        g.setColor(Color.white);
        // Six rows always fit: the latest possible start is column 6, and 6 + 31 = 37 cells, fewer
        // than 42.
        g.fillRect(0, 0, dayWidth * 7 - 1, dayHeight * 6 - 1);
        g.setColor(Color.black);
        g.drawRect(0, 0, dayWidth * 7 - 1, dayHeight * 6 - 1);
        for (int i = 1; i < 6; i++) {
            g.drawLine(0, i * dayHeight, dayWidth * 7 - 1, i * dayHeight);
        }
        for (int i = 1; i < 7; i++) {
            g.drawLine(i * dayWidth, 0, i * dayWidth, dayHeight * 6 - 1);
        }

        int fontHeight = g.getFont().getSize();
        for (int row = 0; row < 6 && day <= _daysInMonth; row++) {
            for (int column = 0; column < 7 && day <= _daysInMonth; column++) {
                // Skips the leading blank cells before the 1st.
                if (row == 0 && column < _firstDayOffset)
                    continue;

		if (day == _selectedDay) {
			g.setColor(Color.yellow);
			g.fillRect(column * dayWidth + 1, row * dayHeight + 1, dayWidth - 2, dayHeight - 2);
			g.setColor(Color.black);
		}

                g.drawString(String.valueOf(day), column * dayWidth + 3, row * dayHeight + 3 + fontHeight);
                day++;
            }
        }
    }

    // figures out which day is at the specified screen coordinates
    private int dayForPoint(int x, int y) {
        Rectangle r = bounds();
        int dayWidth = r.width / 7;
        int dayHeight = r.height / 6;

        // With 140 by 120 bounds the cells are 20 by 20; a click at (45, 10) is row 0, column 2,
        // which gives 3 minus the offset, so with an offset of 3 it hits a blank cell and returns
        // -1.
        int row = y / dayHeight;
        int column = x / dayWidth;

        if ((row < 0 || row >= 6) || (column < 0 || column >= 7)) {
            return -1;
        } else {
            int day = (row * 7) + column + 1 - _firstDayOffset;
            return (day <= 0 || day > _daysInMonth) ? -1 : day;
        }
    }

    /**
     * Press and drag only move the highlight without posting; mouseUp is where the single action
     * event for a gesture is posted.
     */
    public boolean mouseDown(Event evt, int x, int y) {
        int day = dayForPoint(x, y);
        if (day != -1) {
            setSelectedDay(day, false);
        }
        return true;
    }

    public boolean mouseDrag(Event evt, int x, int y) {
        int day = dayForPoint(x, y);
        if (day != -1) {
            setSelectedDay(day, false);
        }
        return true;
    }

    public boolean mouseUp(Event evt, int x, int y) {
        int day = dayForPoint(x, y);
        
        if (day != -1) {
            setSelectedDay(day, true);
        } else {
            // A release outside any day still posts the current selection, so a drag that ends off
            // the grid still reports.
            setSelectedDay(_selectedDay, true);
        }

        return true;
    }
}
