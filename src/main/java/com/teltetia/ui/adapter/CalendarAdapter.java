package com.teltetia.ui.adapter;

import java.util.Calendar;
import java.util.Date;

/** Calendar helpers. */
public class CalendarAdapter {
    /** Whether both dates fall on the same day in the device's time zone. */
    public static boolean isSameDay(Date a, Date b) {
        Calendar x = Calendar.getInstance(), y = Calendar.getInstance();
        x.setTime(a);
        y.setTime(b);
        // Both fields are needed: day-of-year alone would match the same day of different years. A
        // null date throws.
        return x.get(Calendar.YEAR) == y.get(Calendar.YEAR) && x.get(Calendar.DAY_OF_YEAR) == y.get(Calendar.DAY_OF_YEAR);
    }
}
