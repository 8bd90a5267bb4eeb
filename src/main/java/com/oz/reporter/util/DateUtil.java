/*
 * Formats times as local date strings and gives the default time zone's ID.
 */
package com.oz.reporter.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

    /**
     * Local time as yyyy-MM-dd HH:mm:ss.
     */
    public static String formatDate(long timeMillis) {
        // Locale.US keeps digits ASCII whatever the device locale; a new formatter per call means
        // no SimpleDateFormat is shared between threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(timeMillis));
    }

    public static String getTimeZone() {
        // An ID such as Europe/Paris, not an offset.
        return TimeZone.getDefault().getID();
    }
}
