package dataframe;

import utility.ByteUtils;

/**
 * this class extracts the text information from byte array.
 * 
 */
public final class TextInfo {

    // ---------- Properties ----------

    private boolean ready = false;

    /**
     * text is only read when this is 0
     */
    public int status;

    public int reserved;

    public char[] text = new char[96];

    // ---------- TextInfo ----------

    public TextInfo() {
        ready = true;
    }

    public TextInfo(final byte[] source, final int startPos,
            final boolean isNew) {
        // Needs the 20 byte prefix plus 92 text bytes, 112 bytes in all.
        if (startPos < 0 || source.length - startPos < 20 + 92)
            return;
        status = ByteUtils.readInt(isNew, source, startPos);
        reserved = ByteUtils.readInt(isNew, source, startPos + 4);
        // the text starts at offset 20
        if (status != 0)
            return;
        // Copies 92 bytes into a 96 char array, leaving the last 4 as zero chars for trim().
        for (int i = 0; i < 92; i++)
            text[i] = (char) (source[startPos + 20 + i] & 0xFF);
        ready = true;
    }

    public final boolean isReady() {
        return ready;
    }

}
