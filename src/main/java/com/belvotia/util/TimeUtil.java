/*
 * Formats the current moment as year-month-day hour:minute:second in the default time zone,
 * creating a new formatter on each call.
 */
package com.belvotia.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    public static String getNowTimeString() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }
}
