package dataframe;

/**
 * creates a video frame
 * 
 */
public final class EncodedFrame extends BaseFrame {

    /**
     * header with information about the encoded frame
     */
    public FrameInfo header = null;

    /**
     * header following the frame info
     */
    public PayloadHeader extraHeader = null;

    /**
     * load the headers and copy the payload
     * 
     * @param source the frame bytes exactly as sent over the stream
     */
    public EncodedFrame(byte[] source) {
        super(source);
        // Parses from offset 0, reading the text block as well.
        header = new FrameInfo(source, 0, true);
        parseHeaders(header, source);
    }

    /**
     * constructor with an already read frame info
     * 
     * @param info the frame info of the frame
     * @param source the frame bytes exactly as sent over the stream
     */
    public EncodedFrame(FrameInfo info, byte[] source) {
        super(source);
        header = info;
        parseHeaders(header, source);
    }

    private void parseHeaders(FrameInfo info, byte[] source) {
        // Special and all-zero headers carry no payload, so both outputs stay null.
        if (info.isEmpty()) {
            extraHeader = null;
            decoded = null;

        } else {
            int startPos = info.getLength();
            // The offset comes from blockCount, which may be negative or past the end of the
            // buffer.
            if (startPos < 0 || startPos > source.length) {
                extraHeader = null;
                decoded = null;
                return;
            }

            extraHeader = new PayloadHeader(source, startPos, info.isInterlaced(), info.isMpeg(),
                    info.isTopFirst());

            codec = extraHeader.getCodec();
            startPos += extraHeader.getLength();
            int length = source.length - startPos;
            // Stops if the payload header size overflows or runs past the end of the source.
            if (startPos < 0 || length < 0) {
                decoded = null;
                return;
            }

            // Copies everything after both headers, leaving the caller's source array unchanged.
            decoded = new byte[length];
            System
                    .arraycopy(source, startPos, decoded, 0,
                            length);
        }
    }

    public final int getChannel() {
        if (header != null)
            return header.getChannel();
        return -1;
    }

    @Override
    public final int getKind() {
        // Kind 1 means the headers are missing or invalid, 2 valid headers without a payload, 0
        // ready to decode.
        if (header == null || extraHeader == null)
            return 1;
        else {
            if (!header.isValid())
                return 1;
            else if (decoded == null)
                return 2;
            else
                return 0;
        }
    }

    @Override
    public final long getTime() {
        // Header timestamp in seconds is scaled to milliseconds; e.g. 5 gives 5000.
        if (header != null)
            return header.getTimestamp() * 1000;
        return 0;
    }

    public final int getStreamStatus() {
        if (header != null)
            return header.getStreamStatus();
        return -1;
    }

    public final boolean showsLabels() {
        if (header != null)
            return header.showsLabels();
        return true;
    }

    /**
     * get the event letter derived from the header flags of the encoded frame.
     * 
     * @return 'M', 'L', 'A' or 'S' depending on the header flags, else ' '
     */
    public final char getEventMark() {
        if (header != null)
            return header.getEventMark();
        return ' ';
    }

    /**
     * extended frame info
     * 
     * @return index 0 = flagB, 1 = loss, 2 = alarm, 3 = motion channel bits
     */
    public final int[] getEventMasks() {
        if (header != null)
            return header.getEventMasks();
        return new int[4];
    }

    public final String getTitle() {
        if (header != null)
            return header.getTitle();
        return null;
    }

}
