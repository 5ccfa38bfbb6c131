package decoder;

import java.awt.image.BufferedImage;

/**
 * converts YUV 4:2:0 planes held in chars, one sample each, to an RGB image,
 * as ByteDecoder does for bytes.
 */
public final class CharDecoder {

    private final ByteDecoder bytes = new ByteDecoder();

    public final void decode(char[] y, char[] u, char[] v, int width, int height, int length,
            boolean isField, Region bounds) {
        bytes.decode(toBytes(y), toBytes(u), toBytes(v), width, height, length, isField, bounds);
    }

    private static byte[] toBytes(char[] plane) {
        byte[] b = new byte[plane.length];
        for (int i = 0; i < plane.length; i++)
            b[i] = (byte) plane[i];
        return b;
    }

    public final BufferedImage getImage() {
        return bytes.getImage();
    }
}
