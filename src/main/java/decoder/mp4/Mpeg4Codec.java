package decoder.mp4;

/**
 * an MPEG-4 part 2 decoder as VideoDecoder drives it: probe the frame's
 * headers, (re)start, then feed the frame and read the 4:2:0 planes.
 */
public interface Mpeg4Codec {

    /**
     * @return true when the frame holds a coded VOP whose headers could be read
     */
    boolean probeHeader(byte[] frame);

    /**
     * @return true when the probed picture size can be decoded
     */
    boolean hasValidSize();

    /**
     * starts decoding anew; the next frame fed must be a key frame
     */
    void init();

    void feed(byte[] frame) throws Exception;

    int getWidth();

    int getHeight();

    byte[] getY();

    byte[] getU();

    byte[] getV();
}
