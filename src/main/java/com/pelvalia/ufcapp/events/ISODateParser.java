package com.pelvalia.ufcapp.events;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads the ISO 8601 date-times of the event data and gives the day text the event lists compare.
 */
public class ISODateParser {

    /**
     * Parses an ISO 8601 date-time such as "2016-07-09T03:00:00Z", "2016-07-09T03:00:00.000+00:00"
     * or "2016-07-09T03:00:00". The server sends UTC, so a date-time without an offset is read as
     * UTC.
     */
    public static Date parse(String input) throws ParseException {
        // Input must not be null. Trimming lets the suffix checks below see the real end of the
        // text.
        String s = input.trim();
        // drop fractional seconds
        s = s.replaceFirst("(T\\d\\d:\\d\\d:\\d\\d)\\.\\d+", "$1");
        if (s.endsWith("Z") || s.endsWith("z")) {
            // For example "2016-07-09T03:00:00Z" becomes "2016-07-09T03:00:00+0000". The pattern's
            // Z reads a numeric offset, not the letter.
            s = s.substring(0, s.length() - 1) + "+0000";
        } else if (s.matches(".*T.*[+-]\\d\\d:\\d\\d")) {
            // "+hh:mm" -> "+hhmm" for the Z pattern
            s = s.substring(0, s.length() - 3) + s.substring(s.length() - 2);
        } else if (!s.matches(".*T.*[+-]\\d\\d\\d\\d")) {
            // No offset given, so UTC is appended.
            s = s + "+0000";
        }
        // Built on each call because SimpleDateFormat instances are not thread-safe. Locale.US
        // fixes how digits are read.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        return df.parse(s);
    }

    /**
     * The day of the given time as DateFormat.getDateInstance(DateFormat.SHORT) writes it, for
     * example "7/5/16", so it matches the day text of a dated event list. The day is taken in UTC,
     * the zone the event rows show their (already shifted) times in.
     */
    public static String toString(Date date) {
        // This uses the device's default locale, so the text only matches day texts written with
        // the same call.
        DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT);
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        return df.format(date);
    }
}
