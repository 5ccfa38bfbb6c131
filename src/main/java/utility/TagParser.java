package utility;

/**
 * Reads one KEY=[value] pair, as Bookmark writes them.
 */
public final class TagParser {

    /**
     * @return the value of key in text, "" when absent
     */
    public static String getValue(String text, String key) {
        // Unlike extract, an absent key gives "" rather than null.
        String value = TextUtils.extract(text, key);
        return value == null ? "" : value;
    }
}
