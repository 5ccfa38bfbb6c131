package utility;

import java.util.Date;

/**
 * Conversions between the DVR's times and the program's. The DVR counts milliseconds (seconds on
 * the wire) since 1970 on its own clock, and the program shows them as they are, in UTC (see
 * parser.TimeFormatter), so a time keeps its value across.
 */
public final class DateUtil {

    /**
     * Identity: the DVR's milliseconds are already the program's, so toMillis and convertTime
     * return time unchanged.
     */
    public static long toMillis(long time) {
        return time;
    }

    public static long convertTime(long time) {
        return toMillis(time);
    }

    public static Date toDate(long millis) {
        return new Date(millis);
    }

    public static Date fromMillis(long millis) {
        return toDate(millis);
    }
}
