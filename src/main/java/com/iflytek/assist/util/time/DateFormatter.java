package com.iflytek.assist.util.time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {

    /** The current time in the given pattern. */
    public static String format(String pattern) {
        // SimpleDateFormat is not thread-safe, so one is made per call. Locale.US fixes the names
        // and digits.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }
}
