/*
 * A month-view date picker panel that keeps the chosen date in _selectedDate. Two rows of arrow
 * buttons around month and year labels sit above a CalendarView grid. doLayout creates the
 * children once, positions them by hand, and then pushes the date into the labels and grid through
 * setSelectedDate. Button presses in action move the date and repost an ACTION_EVENT targeted at
 * this panel. Clicks in the grid come back through selectedDayChanged, which rewrites the day of
 * the month and posts only when asked.
 */
package com.apple.client.webobjects.examples;

import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.Panel;
import java.awt.Rectangle;
import java.util.Date;
import java.util.GregorianCalendar;

public class Calendar extends Panel {
    /**
     * Indexed by java.util.Calendar.MONTH, which runs from 0 for January to 11 for December.
     */
    private static final String _monthNames[] = { "January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December" };

    /** 
     Initializes a new <code>Calendar</code> object.
     Sets the selected date to the current date.
    */ 
    public Calendar() { this (null); }

    /** 
     Initializes a new <code>Calendar</code> object.
     Sets the selected date to the specified date.
    * @param date The date to use as the selected date.  
    */ 
    public Calendar(Date date) {
	// A null argument falls back to now; doLayout then creates every child, so no UI field is null
	// after construction.
	_selectedDate = (date == null) ? new Date() : date;
        doLayout();
    }

    // UI Objects
    private Button _prevMonth = null;
    private Button _nextMonth = null;
    private Button _prevYear = null;
    private Button _nextYear = null;
    private LabelText _monthLabel = null;
    private LabelText _yearLabel = null;
    private CalendarView _calendarView = null;

    // instance variables
    private Date _selectedDate;

    /**
     * Each resize reruns the manual placement, because the panel has no layout manager.
     */
    public void reshape(int x, int y, int width, int height) {
        super.reshape(x, y, width, height);
	doLayout();
    }

    public Date selectedDate() {
	return _selectedDate;
    }

    public void setSelectedDate(Date date) {
	_selectedDate = date;
            
	java.util.Calendar cal = new GregorianCalendar();
	cal.setTime(_selectedDate);

        if (_yearLabel != null) 
            _yearLabel.setLabel(String.valueOf(cal.get(java.util.Calendar.YEAR)));
        if (_monthLabel != null) 
            _monthLabel.setLabel(_monthNames[cal.get(java.util.Calendar.MONTH)]);
        // The grid gets its month and year first, because setSelectedDay clamps against the day
        // count that setMonthAndYear recalculates; post is false so that showing a date never
        // fires an action event.
        if (_calendarView != null)  {
            _calendarView.setMonthAndYear(cal.get(java.util.Calendar.MONTH), cal.get(java.util.Calendar.YEAR));
            _calendarView.setSelectedDay(cal.get(java.util.Calendar.DAY_OF_MONTH), false);
        }
    }

    /**
     * Children are created only on the first call and reused afterwards. With a width of 200, the
     * labels span x 20 to 180 between the 20-pixel buttons, the month row sits at y 0 and the year
     * row at y 20, and the grid fills everything from y 40 down.
     */
    public void doLayout() {
	setLayout(null);
	setBackground(Color.white);
	
	if (_prevMonth == null) {
	    _prevMonth = new Button("<");
	    add(_prevMonth);
	}
	if (_nextMonth == null) {
	    _nextMonth = new Button(">");
	    add(_nextMonth);
	}
	if (_prevYear == null) {
	    _prevYear = new Button("<");
	    add(_prevYear);
	}
	if (_nextYear == null) {
	    _nextYear = new Button(">");
	    add(_nextYear);
	}
	if (_monthLabel == null) {
	    _monthLabel = new LabelText("Month", LabelText.CenterAligned);
	    add(_monthLabel);
	    _monthLabel.setBordered(true);
	}
	if (_yearLabel == null) {
	    _yearLabel = new LabelText("Year", LabelText.CenterAligned);
	    add(_yearLabel);
	    _yearLabel.setBordered(true);
	}
	if (_calendarView == null) {
	    _calendarView = new CalendarView(this);
	    add(_calendarView);
	}

	Rectangle r = bounds();
	
	_prevMonth.reshape(0, 0, 20, 20);
	_nextMonth.reshape(r.width - 20, 0, 20, 20);
	_monthLabel.reshape(20, 0, r.width - 40, 20);

	_prevYear.reshape(0, 20, 20, 20);
	_nextYear.reshape(r.width - 20, 20, 20, 20);
	_yearLabel.reshape(20, 20, r.width - 40, 20);

	_calendarView.reshape(0, 40, r.width, r.height - 40);

        // Refreshes the labels and grid from the current date, replacing the placeholder text of
        // newly created labels.
        setSelectedDate(_selectedDate);

	repaint();
    }

    /**
     * The buttons only change the date; the month buttons wrap within the year, and a day past the
     * end of the new month becomes its last day. The ACTION_EVENT that follows, with this panel as
     * its target, is what a container such as CalendarApplet listens for.
     */
    public boolean action(Event evt, Object what) {
        boolean handled =  false;

	java.util.Calendar cal = new GregorianCalendar();
	cal.setTime(_selectedDate);

        if (evt.target == _prevMonth) {
	    int month = cal.get(java.util.Calendar.MONTH) - 1;
	    if (month < 0)
		month = java.util.Calendar.DECEMBER;
            cal.roll(java.util.Calendar.MONTH, month - cal.get(java.util.Calendar.MONTH));
	    _selectedDate = cal.getTime();
            setSelectedDate(_selectedDate);
	    handled = true;
        } else if (evt.target == _nextMonth) {
            cal.roll(java.util.Calendar.MONTH, 1);
	    _selectedDate = cal.getTime();
            setSelectedDate(_selectedDate);
	    handled = true;
        } else if (evt.target == _prevYear) {
	    cal.add(java.util.Calendar.YEAR, -1);
	    _selectedDate = cal.getTime();
            setSelectedDate(_selectedDate);
	    handled = true;
        } else if (evt.target == _nextYear) {
	    cal.add(java.util.Calendar.YEAR, 1);
	    _selectedDate = cal.getTime();
            setSelectedDate(_selectedDate);
	    handled = true;
        }

	// Events from other targets are not reposted, and returning false lets AWT pass them on to the
	// parent.
	if (handled)
	    postEvent(new Event(this, Event.ACTION_EVENT, this));
            
        return handled;
    }

    /**
     * Called back by CalendarView with an already clamped day; month, year and time of day stay
     * the same. post is false from setSelectedDate and from mouse press or drag, and true from
     * mouse release.
     */
    void selectedDayChanged(int day, boolean post) {
	java.util.Calendar cal = new GregorianCalendar();
	cal.setTime(_selectedDate);
	cal.set(java.util.Calendar.DAY_OF_MONTH, day);
        _selectedDate = cal.getTime();

        if (post)
            postEvent(new Event(this, Event.ACTION_EVENT, this));
    }
}
