package parser;

/**
 * The program's hidden string table. Its entries were kept out of the readable sources, and they
 * are not restored here: every entry reads as the empty string. QpTables and ResidualBuffer are
 * the same table under the other names Bookmark uses.
 */
public class StreamNames {

    /**
     * The index is not checked; every call returns the same value.
     */
    public static String get(int index) {
        return "";
    }
}
