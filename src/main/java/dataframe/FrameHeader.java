package dataframe;

import utility.ByteUtils;

/**
 * this class loads the 16 byte frame header. headers with tag 64 and version
 * 50 or 54 carry a checksum to check that the first 15 bytes are received
 * correctly.
 * 
 */
public final class FrameHeader {

    // ---------- Properties ----------

    /**
     * true if parsed successfully
     */
    private boolean parsed = false;

    /**
     * header tag, 64 for headers carrying a checksum
     */
    public byte tag = 0;

    /**
     * protocol version, 54 for the newer layout
     */
    public byte version = 0;

    /**
     * 1 if the top field comes first
     */
    public byte profile;

    /**
     * zero-based channel, the high nibble of byte 3 (the low one on the older layout)
     */
    public int channel;

    /**
     * must be between 1 and 999999 for a valid frame
     */
    public int frameSize = 0;

    /**
     * timestamp in seconds
     */
    public int timeStamp = 0;

    /**
     * bit 2 of byte 12
     */
    public byte flagG;

    /**
     * sets top/bottom interlace
     */
    public byte flagH;

    /**
     * set if the stream status in the extended header is valid
     */
    public byte flagI = 0;

    /**
     * bit 6 of byte 12, video loss
     */
    public byte lossFlag;

    /**
     * bit 7 of byte 12, alarm
     */
    public byte alarmFlag;

    /**
     * bit 8 of byte 12, motion
     */
    public byte motionFlag;

    /**
     * bits 3 to 8 of byte 13
     */
    public byte codecType;

    /**
     * bits 1 to 3 of byte 14
     */
    public byte reserved = 0;

    /**
     * bits 4 to 8 of byte 14
     */
    public byte frameRate;

    /**
     * byte 15, xor checksum of the first 15 bytes when tag is 64 and version
     * is 50 or 54
     */
    public byte checksum;

    // ---------- FrameHeader ----------

    public FrameHeader(byte[] source, int startPos) {

        if (source == null)
            // source array doesn't exist, abort
            return;

        // Needs 32 bytes although only 16 are read here, so the extended header that FrameInfo
        // reads next is also in range; on early return parsed stays false and every field keeps
        // its default.
        if (source.length - startPos < FrameInfo.totalHeaderSize)
            // source array does exist but it is too small, abort
            return;

        // The & 0xff mask is undone by the byte cast, so tag and version keep signed values; 0x40,
        // 0x32 and 0x36 are below 128 and compare the same either way.
        tag = (byte) (source[startPos + 0] & 0xff);
        version = (byte) (source[startPos + 1] & 0xff);
        boolean isNew = version == 0x36;

        // Only tag 0x40 with version 0x32 or 0x36 is checked; other headers are parsed without
        // verification.
        if (tag == 0x40 && (version == 0x32 || version == 0x36)) {
            // check the checksum
            checksum = (byte) (source[startPos + 15] & 0xff);
            byte sum = 0;
            // XOR of bytes 0 to 14 must equal byte 15, e.g. bytes 0x40, 0x36 and thirteen zeros
            // need byte 15 = 0x76.
            for (int i = 0; i < 15; i++)
                sum = (byte) (sum ^ (source[startPos + i] & 0xff));
            if (sum != checksum)
                return; // header corrupt
        }

        // On the newer layout (& 0x1f) >> 4 leaves only bit 4 of byte 2, so profile is 0 or 1; the
        // older layout keeps bit 3 the same way.
        profile = isNew ? (byte) (((source[startPos + 2] & 0x1f) >> 4 & 0x0f))
                : (byte) ((source[startPos + 2] & 0xf) >> 3 & 0x07);
        channel = isNew ? (source[startPos + 3] & 0xff) >> 4
                : source[startPos + 3] & 0xf;
        // The isNew flag passes the version to ByteUtils, which is expected to choose the byte
        // order for both words.
        frameSize = ByteUtils.readInt(isNew, source, startPos + 4);
        timeStamp = ByteUtils.readInt(isNew, source, startPos + 8);

        flagG = ByteUtils.extractBits(source[startPos + 12], 2, 2);
        flagH = ByteUtils.extractBits(source[startPos + 12], 3, 3);
        flagI = ByteUtils.extractBits(source[startPos + 12], 4, 4);
        lossFlag = ByteUtils.extractBits(source[startPos + 12], 6, 6);
        alarmFlag = ByteUtils.extractBits(source[startPos + 12], 7, 7);
        motionFlag = ByteUtils.extractBits(source[startPos + 12], 8, 8);
        codecType = ByteUtils.extractBits(source[startPos + 13], 3, 8);
        reserved = ByteUtils.extractBits(source[startPos + 14], 1, 3);
        frameRate = ByteUtils.extractBits(source[startPos + 14], 4, 8);

        // Set last, so isParsed() is true only when every field above has been filled.
        parsed = true;
    }

    public final boolean isParsed() {
        return parsed;
    }

}
