package com.brinevik.box.utils;

import java.util.Calendar;

public class DateUtil {
    private static long sLast;

    /** Current time from the calendar, in milliseconds since 1970; never the same twice, as it names uploads. */
    public static synchronized long getUnixTimeByCalendar() {
        sLast = Math.max(sLast + 1, Calendar.getInstance().getTimeInMillis());
        return sLast;
    }
}
