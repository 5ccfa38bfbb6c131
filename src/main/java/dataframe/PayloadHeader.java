package dataframe;

import utility.ByteUtils;

/**
 * this class loads the payload header that stands in front of the codec data.
 * 
 * layout, multi-byte fields in the frame's byte order (big-endian when the
 * frame header is version 54, else little-endian):
 * bytes 0-1 codec id (13 jpeg, 14 mpeg4, 15 h264, or the field/frame variants
 * 209/210, 225/226, 241/242), bytes 2-3 the length of this header in bytes
 * (4 when nothing else follows).
 */
public final class PayloadHeader {

    /**
     * codec id
     */
    private int codec = 0;

    /**
     * length of this header
     */
    private int length = 0;

    public PayloadHeader(final byte[] source, final int startPos,
            final boolean interlaced, final boolean isNew,
            final boolean topFirst) {
        codec = ByteUtils.readShort(isNew, source, startPos);
        length = ByteUtils.readShort(isNew, source, startPos + 2);
    }

    /**
     * @return the codec id
     */
    public final int getCodec() {
        return codec;
    }

    /**
     * @return the length of this header in bytes
     */
    public final int getLength() {
        return length;
    }
}
