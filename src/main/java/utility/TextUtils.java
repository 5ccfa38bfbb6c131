package utility;

/**
 * Reads the KEY=[value] pairs of the device's text bodies.
 */
public final class TextUtils {

    /**
     * @return the value of key in text, or null when text is null or has no such key
     */
    public static String extract(String text, String key) {
        if (text == null || key == null)
            return null;
        String tag = key + "=[";
        int from = 0;
        while (true) {
            int start = text.indexOf(tag, from);
            if (start == -1)
                return null;
            // the key must not be the tail of a longer key, e.g. Time in StartTime
            if (start == 0 || !isKeyChar(text.charAt(start - 1))) {
                // The value ends at the first ']', so a value cannot hold one.
                int end = text.indexOf(']', start + tag.length());
                if (end == -1)
                    return null;
                return text.substring(start + tag.length(), end);
            }
            // Search on past this match; the first standalone occurrence wins.
            from = start + 1;
        }
    }

    /**
     * @return the entries of a comma-terminated list such as "A,B,C,"; a last entry without its
     *         comma counts too; null for null
     */
    public static String[] split(String list) {
        if (list == null)
            return null;
        java.util.List<String> entries = new java.util.ArrayList<String>();
        int start = 0, end;
        while ((end = list.indexOf(',', start)) != -1) {
            entries.add(list.substring(start, end));
            start = end + 1;
        }
        // E.g. "A,B," and "A,B" both give two entries; "" gives none; "A,,B" keeps an empty middle
        // entry.
        if (start < list.length())
            entries.add(list.substring(start));
        return entries.toArray(new String[0]);
    }

    private static boolean isKeyChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_';
    }
}
