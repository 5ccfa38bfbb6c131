package decoder.h264;

import java.util.Arrays;

/**
 * the quantiser tables of H.264: qp % 6 and qp / 6 for qp 0 to 51.
 */
public final class QpTables {

    public static final byte[] qpMap = new byte[52];

    public static final byte[] qpShift = new byte[52];

    static {
        for (int qp = 0; qp < 52; qp++) {
            qpMap[qp] = (byte) (qp % 6);
            qpShift[qp] = (byte) (qp / 6);
        }
    }

    /**
     * fills a pixel buffer with the mid value 128, the prediction of an unavailable neighbour
     */
    public static void initPixels(char[] pixels) {
        Arrays.fill(pixels, (char) 128);
    }
}
