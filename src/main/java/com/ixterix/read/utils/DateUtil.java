/*
 * Reformats server timestamps for display, making fresh formatters on every call so no formatter
 * is shared between threads.
 */
package com.ixterix.read.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtil {

    /**
     * The date of a server time such as "2026-12-16 10:20:30", written with dots: "2026.12.16".
     * A value of another form is given back as it is.
     */
    public static String timeDotData(String time) {
        // Only a parse failure is caught; a null time throws.
        try {
            return new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA)
                    .format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time));
        } catch (ParseException e) {
            return time;
        }
    }
}
