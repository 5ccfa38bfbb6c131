package parser;

import utility.TextUtils;

/**
 * One page of the device's event list, read from the body of /event.get:
 * EVENT_NO=[n1,n2,..,]EVENT_TIME=[seconds,..,]EVENT_TYPE=[A,M,..,]EVENT_CH=[ch,..,]
 * EVENT_INDEX=[index,..,]
 * with one entry per event: its number, its start time, its type (A alarm, M motion, L loss, S
 * speed), its one-based channel and the index that /event.set plays it by.
 */
public final class EventList {

    /**
     * One event as read; channel is one-based, as the body gives it.
     */
    public static final class Entry {
        public int eventNo;
        public long timeSeconds;
        public char eventType;
        public int channel;
        public int playbackIndex;
    }

    public int count = 0;

    public Entry[] entries = new Entry[0];

    /**
     * @return 0 when read, 1 when a list is missing, not a number or of another length
     */
    public final int parse(String body) {
        // A missing list makes split return null and its length throw, which the catch turns into
        // 1, as it does a bad number or an empty type entry.
        try {
            String[] numbers = TextUtils.split(TextUtils.extract(body, "EVENT_NO"));
            String[] times = TextUtils.split(TextUtils.extract(body, "EVENT_TIME"));
            String[] types = TextUtils.split(TextUtils.extract(body, "EVENT_TYPE"));
            String[] channels = TextUtils.split(TextUtils.extract(body, "EVENT_CH"));
            String[] indices = TextUtils.split(TextUtils.extract(body, "EVENT_INDEX"));
            int n = numbers.length;
            // All five lists must have the same length; five empty lists give a page of no events
            // and return 0.
            if (times.length != n || types.length != n || channels.length != n
                    || indices.length != n)
                return 1;
            Entry[] read = new Entry[n];
            for (int i = 0; i < n; i++) {
                read[i] = new Entry();
                read[i].eventNo = Integer.parseInt(numbers[i].trim());
                read[i].timeSeconds = Long.parseLong(times[i].trim());
                read[i].eventType = types[i].trim().charAt(0);
                read[i].channel = Integer.parseInt(channels[i].trim());
                read[i].playbackIndex = Integer.parseInt(indices[i].trim());
            }
            // The fields change only after every entry parsed, so a failed parse leaves the
            // previous page in place.
            entries = read;
            count = n;
            return 0;
        } catch (Exception e) {
            return 1;
        }
    }

    public final void reset() {
        count = 0;
        entries = new Entry[0];
    }
}
