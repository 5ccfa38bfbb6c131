package decoder.h264;

/**
 * clips a sample to 0..255: clipTable[384 + x].
 */
public final class ClipTable {

    public static final char[] clipTable = new char[1024];

    static {
        for (int i = 0; i < clipTable.length; i++)
            clipTable[i] = (char) Math.max(0, Math.min(255, i - 384));
    }
}
