package com.apple.client.webobjects.examples;

import com.apple.client.webobjects.Association;
import com.apple.client.webobjects.SimpleAssociationDestination;

import java.applet.Applet;
import java.awt.Event;
import java.awt.Rectangle;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

/** 
 * A simple calendar applet.
*/
public class CalendarApplet extends Applet implements SimpleAssociationDestination {

	/**
	 * Stays null until setAssociation; actions are forwarded only while it is set.
	 */
	private Association _assoc;
	private Calendar _calendar;
        
        /** 
         Initializes the applet.  Creates a Calendar object and lays it out.
        */ 
	public synchronized void init() {
		super.init();
            
		// No association until setAssociation is called
		_assoc = null;

		// Create a layout and add the Calendar object
		setLayout(null);
		_calendar = new Calendar();
		add(_calendar);
    
		// Get the applets dimensions and layout the Calendar object to fill the whole area
		Rectangle r = bounds();
		// Fills the applet's area; the reshape makes the Calendar lay out its children at this
		// size.
		_calendar.reshape(0, 0, r.width, r.height);
	}

        /** 
         Returns <code>selectedDate</code> as a string formatted as <code>yyyymmdd</code>.
         @param key The value to return.  The only supported value is "selectedDate".
         @return the date of <code>selectedDate</code> as a string formatted as <code>yyyymmdd</code>.  
        */ 
	public synchronized Object valueForKey(String key) {
		if (key.equals("selectedDate")) {
			java.util.Calendar cal = new GregorianCalendar();
			cal.setTime(_calendar.selectedDate());
			// MONTH is 0-based, hence the +1. Year times 10000, plus month times 100, plus day
			// packs the digits as yyyymmdd, so March shows as 03 in the middle pair.
			int iDate = (cal.get(java.util.Calendar.YEAR) * 10000) + ((cal.get(java.util.Calendar.MONTH) + 1) * 100) + cal.get(java.util.Calendar.DAY_OF_MONTH);
			return String.valueOf(iDate);
		} else {
			return null;
		}
	}

        /** 
         Sets <code>value</code> to <code>key</code>.
         @param value The value to set as a String object.
         @param key The key to set.  The only supported value is "selectedDate".
        */ 
	public synchronized void takeValueForKey(Object value, String key) {
		if (key.equals("selectedDate")) {
			if (value != null && !(value instanceof String)) {
				System.out.println("Object value of wrong type set for key 'selectedDate'.  Value must be a String.");
				return;
			} 
			// Null, "-1" and any non-numeric string all fall through to today's date.
			String sDate = (value == null) ? "-1" : (String)value;
			int iDate;
                    
			try {
				iDate = Integer.parseInt(sDate);
			} catch (NumberFormatException e) {
				iDate = -1;
			}

			if (iDate != -1) {
				// Digits are taken from the right: the last two are the day, the next two the
				// 1-based month (turned into the 0-based value GregorianCalendar expects), and the
				// rest is the year.
				int iDay = iDate % 100;
				iDate = iDate / 100;
				int iMonth = (iDate % 100) - 1;
				iDate = iDate / 100;
				int iYear = iDate;
				Date d = new GregorianCalendar(iYear, iMonth, iDay).getTime();
				_calendar.setSelectedDate(d);
			} else {
				_calendar.setSelectedDate(new Date());
			}
		}
	}

       /** 
        Returns the keys the applet supports.  "selectedDate" is the only key supported by this applet.
        @return A Vector containing one element: "selectedDate".
       */ 
	public Vector keys() {
		Vector v = new Vector(1);
		v.addElement("selectedDate");
		return v;
	}

	public synchronized void setAssociation(Association assoc) {
		_assoc = assoc;
	}

	/**
	 * Consumes the Calendar's own action event even when no association is set.
	 */
	public synchronized boolean action(Event evt, Object what) {
		if (evt.target == _calendar) {
			if (_assoc != null)
				_assoc.invokeAction("action");
			return true;
		} else {
			return false;
		}
	}
}
