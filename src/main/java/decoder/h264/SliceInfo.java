package decoder.h264;

/**
 * the picture size of a slice, in macroblocks.
 */
public final class SliceInfo {

    public int mbCols;

    public int mbRows;

    /**
     * the last macroblock row, inclusive
     */
    public int maxRow;
}
