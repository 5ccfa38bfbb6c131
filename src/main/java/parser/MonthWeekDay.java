package parser;

/**
 * A daylight saving rule: the month (1-12), the week of that month (1-5), the weekday (0 Sunday
 * to 6 Saturday) and the time of day. The DVR holds it as one decimal number,
 * ((month * 10 + week) * 10 + weekday) * 100000 + seconds of the day;
 * e.g. 32007200 is the second Sunday of March at 02:00.
 */
public final class MonthWeekDay {

    private int month, week, day, seconds;

    public MonthWeekDay(long value) {
        // E.g. 32007200: seconds 7200, rest 320, so day 0, week 2, month 3.
        seconds = (int) (value % 100000);
        long rest = value / 100000;
        day = (int) (rest % 10);
        week = (int) (rest / 10 % 10);
        month = (int) (rest / 100);
        // Only the constructor normalizes; the setters store as given and toSeconds does not
        // clamp.
        normalize();
    }

    public final int getMonth() {
        return month;
    }

    public final int getWeek() {
        return week;
    }

    public final int getDay() {
        return day;
    }

    public final long getTimeSeconds() {
        return seconds;
    }

    public final void setMonth(int month) {
        this.month = month;
    }

    public final void setWeek(int week) {
        this.week = week;
    }

    public final void setDay(int day) {
        this.day = day;
    }

    /**
     * @param millis the time of day in milliseconds
     */
    public final void setTimeOfDay(long millis) {
        // E.g. 7,200,000 ms gives 7200; a part second is dropped.
        seconds = (int) (millis / 1000);
    }

    /**
     * Brings each part into its range.
     */
    public final void normalize() {
        month = Math.max(1, Math.min(12, month));
        week = Math.max(1, Math.min(5, week));
        day = Math.max(0, Math.min(6, day));
        seconds = Math.max(0, Math.min(86399, seconds));
    }

    public final long toSeconds() {
        return ((month * 10L + week) * 10 + day) * 100000 + seconds;
    }
}
