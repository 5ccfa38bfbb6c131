package dataframe;

import utility.ByteUtils;

/**
 * this class loads the optional 16 byte extended frame header data.
 * 
 */
public final class ExtendedHeader {

    // ---------- Properties ----------

    /**
     * stream status, bit 1 of byte 1 on version 54, else of byte 0
     */
    public byte flagA;

    /**
     * bit 2 of byte 1
     */
    public byte flagB;

    /**
     * size of the text info block following the headers
     */
    public int blockCount = 0;

    /**
     * channels in alarm, bit n for channel n
     */
    public int alarmMask = 0;

    /**
     * channels with video loss, bit n for channel n
     */
    public int lossMask = 0;

    /**
     * channels with motion, bit n for channel n
     */
    public int motionMask = 0;

    // ---------- ExtendedHeader ----------

    public ExtendedHeader(final byte[] source, final int startPos,
            final boolean isNew) {
        // On version 54 the status bit moves to byte 1, so flagA and flagB then come from the same
        // byte.
        if (isNew)
            flagA = ByteUtils.extractBits(source[startPos + 1], 1, 1);
        else
            flagA = ByteUtils.extractBits(source[startPos + 0], 1, 1);

        flagB = ByteUtils.extractBits(source[startPos + 1], 2, 2);
        // Byte order follows the version; the value sets how many bytes the text block occupies.
        blockCount = ByteUtils.readShort(isNew, source, startPos + 2);
        alarmMask = ByteUtils.readUnsignedShort(source, startPos + 8);
        lossMask = ByteUtils.readUnsignedShort(source, startPos + 10);
        motionMask = ByteUtils.readUnsignedShort(source, startPos + 12);

    }
}
