package dataframe;

/**
 * this class summarizes the data structs used to extract information about the
 * encoded frame.
 * 
 */

public final class FrameInfo {

    /**
     * the frame header required for information in any mode
     */
    private FrameHeader frameHeader = null;

    /**
     * the extended header, read only when the frame header is valid
     */
    private ExtendedHeader extHeader = null;

    /**
     * optional text information block holding the title
     */
    private TextInfo infoBlock = null;

    /**
     * sizeof frameHeader
     */
    public static int headerSize = 16;

    /**
     * sizeof extHeader
     */
    public static int extSize = 16;

    /**
     * the FrameInfo total size = Header + Extended Header
     */
    public static int totalHeaderSize = headerSize + extSize;

    /**
     * constructor of the classes for analyzing data
     * 
     * @param source array to check for info
     * @param startPos offset from where to start
     * @param fullRead true to also read the text info
     */
    public FrameInfo(final byte[] source, final int startPos,
            final boolean fullRead) {
        // FrameHeader rejects any buffer shorter than 32 bytes from startPos, so the extended
        // header read below is within bounds whenever isValid() holds.
        frameHeader = new FrameHeader(source, startPos);

        if (isValid()) {
            extHeader = new ExtendedHeader(source, startPos + headerSize,
                    frameHeader.version == 0x36);
            // Also requires bytes past the 32 header bytes before trying to read the text block.
            if (fullRead && (extHeader.blockCount > 0)
                    && (source.length > startPos + totalHeaderSize)) {
                // create text info object
                if (extHeader.blockCount == 16)
                    infoBlock = new TextInfo();
                else
                    infoBlock = new TextInfo(source, startPos + totalHeaderSize,
                            frameHeader.version == 0x36);
                // Resetting blockCount keeps getLength() from skipping a block that could not be
                // read.
                if (!infoBlock.isReady())
                    extHeader.blockCount = 0; // not readable, ignore it
            }
        }
    }

    /**
     * creates the text info object if it is needed while play
     * 
     * @param source array to check for info
     * @param startPos offset from where to start
     * @return true if creation successful
     */
    public final boolean loadInfo(final byte[] source, final int startPos) {
        // Requires a valid header beforehand, since extHeader is null otherwise; when blockCount
        // is 0 and no block was read before, there is no block to load.
        if (extHeader.blockCount != 0)
            if (extHeader.blockCount == 16)
                infoBlock = new TextInfo();
            else
                infoBlock = new TextInfo(source, startPos,
                        frameHeader.version == 0x36);
        if (infoBlock == null || !infoBlock.isReady())
            extHeader.blockCount = 0; // not readable, ignore it
        return infoBlock != null && infoBlock.isReady();
    }

    /**
     * @return total size of header (frameHeader + extendedHeader +
     *         textblock(optional))
     */
    public final int getLength() {
        // blockCount is added as a byte count, e.g. 32 + 112 = 144 bytes before the payload
        // header.
        if (extHeader != null)
            return totalHeaderSize + extHeader.blockCount;
        return totalHeaderSize;
    }

    /**
     * @return text block count
     */
    public final int getExtLength() {
        if (extHeader != null)
            return extHeader.blockCount;
        return 0;
    }

    /**
     * @return true if the frame has valid info loaded but still may not be
     *         loadable
     */
    public final boolean isValid() {
        // Accepts sizes from 1 to 999999, as getFrameCount() does.
        return frameHeader.isParsed() && frameHeader.frameSize < 1000000
                && frameHeader.frameSize > 0;
    }

    /**
     * @return true if the frame has empty info loaded and so is ignored
     */
    public final boolean isEmpty() {
        return isSpecial() || isZeroBlock();
    }

    /**
     * @return true if the frame has special frame indicator
     */
    public final boolean isSpecial() {
        // A special frame has codecType 30, flagG 1, size 0 and flagH, flagI and the reserved bits
        // all clear.
        return frameHeader.isParsed() && frameHeader.flagH == 0
                && frameHeader.codecType == 30 && frameHeader.frameSize == 0
                && frameHeader.flagG == 1 && frameHeader.flagI == 0
                && frameHeader.reserved == 0;
    }

    /**
     * @return true if the frame has all zeroes in the header
     */
    public final boolean isZeroBlock() {
        return frameHeader.isParsed() && frameHeader.profile == 0
                && frameHeader.frameSize == 0 && frameHeader.timeStamp == 0
                && frameHeader.flagG == 0 && frameHeader.flagH == 0
                && frameHeader.flagI == 0 && frameHeader.codecType == 0
                && frameHeader.reserved == 0 && frameHeader.frameRate == 0;
    }

    /**
     * @return bits 1 to 3 of header byte 14
     */
    public final int getFieldCount() {
        return frameHeader.reserved;
    }

    /**
     * @return frame size if it is between 1 and 999999, else 0
     */
    public final int getFrameCount() {
        if (frameHeader.frameSize < 1000000 && frameHeader.frameSize > 0)
            return frameHeader.frameSize;
        return 0;
    }

    /**
     * @return timestamp for the frame
     */
    public final long getTimestamp() {
        return frameHeader.timeStamp;
    }

    /**
     * @return the stream status (-1 = unknown/not set)
     */
    public final int getStreamStatus() {
        // The status bit in the extended header counts only while flagI is set.
        if (frameHeader.flagI == 1) {
            if (extHeader != null)
                return extHeader.flagA;
            return -1;
        }
        return -1;
    }

    /**
     * @return true if flagG is not set: the cells show the event labels, not the event mark
     */
    public final boolean showsLabels() {
        return frameHeader.flagG == 0;
    }

    /**
     * @return the event letter: 'M' motion, 'L' loss, 'A' alarm, 'S', else ' '
     */
    public final char getEventMark() {
        // Flags are checked in priority order, so only the first one set decides the letter.
        if (frameHeader.motionFlag == 1)
            return 'M';
        else if (frameHeader.lossFlag == 1)
            return 'L';
        else if (frameHeader.alarmFlag == 1)
            return 'A';
        else if (extHeader != null && extHeader.flagB == 1)
            return 'S';
        return ' ';
    }

    /**
     * @return array of 4 ints: index 0 = flagB, 1 = loss, 2 = alarm, 3 = motion channel
     *         bits
     */
    public final int[] getEventMasks() {
        // Assumes extHeader exists, i.e. that isValid() was true at construction.
        int i[] = new int[4];
        i[0] = extHeader.flagB;
        i[1] = extHeader.lossMask;
        i[2] = extHeader.alarmMask;
        i[3] = extHeader.motionMask;
        return i;
    }

    /**
     * returns true if the header version is 54
     */
    public final boolean isMpeg() {
        if (frameHeader != null)
            return frameHeader.version == 0x36;
        return false;
    }

    /**
     * returns true if top/bottom interlacing is used
     */
    public final boolean isInterlaced() {
        if (frameHeader != null)
            return frameHeader.flagH == 1;
        return false;
    }

    /**
     * @return if top field is first then true, else false
     */
    public final boolean isTopFirst() {
        if (frameHeader != null)
            return frameHeader.profile == 1;
        return false;
    }

    /**
     * @return frames per second
     */
    public final int getFrameRate() {
        if (frameHeader != null)
            return frameHeader.frameRate;
        return -1;
    }

    /**
     * @return zero-based channel
     */
    public final int getChannel() {
        if (frameHeader != null)
            return frameHeader.channel;
        return -1;
    }

    /**
     * @return bit depth
     */
    public final int getBitDepth() {
        if (frameHeader != null)
            return frameHeader.codecType;
        return -1;
    }

    public final String getTitle() {
        // The title is returned only when status and reserved are both 0, with the 96 chars
        // trimmed.
        if (infoBlock != null)
            if ((infoBlock.isReady()) && (infoBlock.status == 0)
                    && (infoBlock.reserved == 0))
                return new String(infoBlock.text).trim();
        return null;
    }

}
