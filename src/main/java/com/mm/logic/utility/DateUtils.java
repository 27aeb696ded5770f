package com.mm.logic.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Time texts.
 */
public class DateUtils {
    /** The time, read with the pattern, as "yyyyMMddHHmmss" (the name of an alarm's picture folder). */
    public static String formatTime(String time, String pattern) {
        try {
            return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US)
                    .format(new SimpleDateFormat(pattern, Locale.US).parse(time));
        } catch (ParseException e) {
            return time;
        }
    }
}
