package dataframe;

/**
 * base class representing a video frame
 * 
 */
public abstract class BaseFrame {

    /**
     * full frame bytes exactly as sent over the stream
     */
    protected byte[] data = null;

    /**
     * decoded frame byte array
     */
    protected byte[] decoded = null;

    /**
     * codec type of the frame, e.g. 13 for jpeg
     */
    public int codec = 0;

    // ---------- BaseFrame ----------

    public BaseFrame() {
    }

    public BaseFrame(byte[] source) {
        // Stores the caller's array by reference with no copy, so later edits to it show through
        // getData().
        data = source;
    }

    public abstract int getKind();

    public final byte[] getDecoded() {
        return decoded;
    }

    public final byte[] getData() {
        return data;
    }

    public abstract long getTime();

}
