package decoder;

/**
 * The top-left corner, in pixels of the luma plane, from which a picture is converted.
 */
public final class Region {

    public final int left;
    public final int top;

    public Region(int left, int top) {
        this.left = left;
        this.top = top;
    }
}
