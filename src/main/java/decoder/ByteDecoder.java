package decoder;

import java.awt.image.BufferedImage;

/**
 * converts YUV 4:2:0 planes (BT.601, video range) to an RGB image. A field
 * picture keeps only its first field, the top half of the rows.
 */
public final class ByteDecoder {

    private BufferedImage image = null;

    /**
     * @param y luma plane, width x height
     * @param u chroma plane, (width / 2) x (height / 2)
     * @param v chroma plane, (width / 2) x (height / 2)
     * @param length unused size hint
     */
    public final void decode(byte[] y, byte[] u, byte[] v, int width, int height, int length,
            boolean isField, Region bounds) {
        int rows = isField ? height / 2 : height;
        int cols = width - bounds.left;
        rows -= bounds.top;
        if (cols <= 0 || rows <= 0) {
            image = null;
            return;
        }
        int chromaWidth = (width + 1) / 2;
        int[] rgb = new int[cols * rows];
        for (int row = 0; row < rows; row++) {
            int sy = row + bounds.top;
            for (int col = 0; col < cols; col++) {
                int sx = col + bounds.left;
                int c = (sy >> 1) * chromaWidth + (sx >> 1);
                rgb[row * cols + col] = toRgb(y[sy * width + sx] & 0xff, u[c] & 0xff, v[c] & 0xff);
            }
        }
        image = new BufferedImage(cols, rows, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, cols, rows, rgb, 0, cols);
    }

    static int toRgb(int y, int u, int v) {
        int c = 298 * (y - 16);
        int d = u - 128;
        int e = v - 128;
        int r = clip((c + 409 * e + 128) >> 8);
        int g = clip((c - 100 * d - 208 * e + 128) >> 8);
        int b = clip((c + 516 * d + 128) >> 8);
        return (r << 16) | (g << 8) | b;
    }

    private static int clip(int x) {
        return x < 0 ? 0 : (x > 255 ? 255 : x);
    }

    public final BufferedImage getImage() {
        return image;
    }
}
