/*
 * Wraps raw bytes as a frame whose payload is the whole array, marked codec 13 when they start
 * with the JPEG start-of-image marker FF D8.
 */
package dataframe;

/**
 * creates a jpeg frame 
 * 
 */
public final class JpegFrame extends BaseFrame {

    private long createdAt = 0;

    public JpegFrame(byte[] source) {
        super(source);

        createdAt = System.currentTimeMillis();
        decoded = source;

        // JPEG MARKERS
        if ((source[0] & 0xff) == 0xFF && (source[1] & 0xff) == 0xD8)
            codec = 13;
        else
            codec = 0;

    }

    /**
     * Kind 0 for recognized JPEG, 1 for other bytes, 2 without data.
     */
    @Override
    public final int getKind() {
        if (data != null) {
            if (codec == 13)
                return 0;
            return 1;
        }
        return 2;
    }

    @Override
    public final long getTime() {
        return createdAt;
    }

}
