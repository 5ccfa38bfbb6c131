/*
 * Every formatter and field reader builds its own SimpleDateFormat or Calendar fixed to UTC, so
 * results never depend on the machine's default zone. No formatter instance is kept between calls.
 */
package parser;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Formats and splits the DVR's times, which are shown as they are: in UTC.
 */
public final class TimeFormatter {

    public static final TimeZone ZONE = TimeZone.getTimeZone("UTC");

    private static String format(String pattern, Date date) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        // Without this line SimpleDateFormat would use the default zone, and the patterns below
        // would print local fields instead of UTC ones.
        format.setTimeZone(ZONE);
        return format.format(date);
    }

    /**
     * @return e.g. "2026/12/12 05:30:00"
     */
    public static String format(Date date) {
        return format("yyyy/MM/dd HH:mm:ss", date);
    }

    /**
     * @return e.g. "20261212_053000"
     */
    public static String formatForFileName(Date date) {
        return format("yyyyMMdd_HHmmss", date);
    }

    /**
     * @return e.g. "12/12 05:30"
     */
    public static String formatDateTime(Date date) {
        return format("MM/dd HH:mm", date);
    }

    /**
     * @return e.g. "2026/12/12"
     */
    public static String formatDate(Date date) {
        return format("yyyy/MM/dd", date);
    }

    private static Calendar calendar(Date date) {
        // The calendar is in UTC, so the hour, minute and second fields agree with what format
        // prints for the same Date.
        Calendar calendar = Calendar.getInstance(ZONE);
        calendar.setTime(date);
        return calendar;
    }

    public static int getHour(Date date) {
        return calendar(date).get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinute(Date date) {
        return calendar(date).get(Calendar.MINUTE);
    }

    public static int getSecond(Date date) {
        return calendar(date).get(Calendar.SECOND);
    }

    public static int getSecondsOfDay(Date date) {
        // Three calendars are built, one per field. For example, 05:30:00 gives 5*3600 + 30*60 + 0
        // = 19800.
        return getHour(date) * 3600 + getMinute(date) * 60 + getSecond(date);
    }
}
