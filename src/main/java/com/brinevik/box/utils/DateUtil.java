package com.brinevik.box.utils;

import java.util.Calendar;

public class DateUtil {

    /** Current time from the calendar, in milliseconds since 1970. */
    public static long getUnixTimeByCalendar() {
        return Calendar.getInstance().getTimeInMillis();
    }
}
