package decoder.h264;

/**
 * the H.264 tables of IntraPredictor: the 4x4 dequantisation scale by qp % 6
 * and position class, and the place of each 4x4 luma block of a macroblock
 * (in decoding order) in a grid eight blocks wide.
 */
public final class ScanTables {

    public static final int[][] levelScale = {{10, 13, 16}, {11, 14, 18}, {13, 16, 20},
            {14, 18, 23}, {16, 20, 25}, {18, 23, 29}};

    public static final int[] scanPos = new int[16];

    static {
        for (int k = 0; k < 16; k++) {
            int x = ((k >> 2) & 1) * 2 + (k & 1);
            int y = ((k >> 3) & 1) * 2 + ((k >> 1) & 1);
            scanPos[k] = 12 + y * 8 + x;
        }
    }
}
