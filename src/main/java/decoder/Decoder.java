/*
 * Routes YUV planes to a byte-based or char-based decoder and records which one ran, so getImage
 * returns the image of the most recent decode call; both decoders are created once and reused for
 * every call.
 */
package decoder;

import java.awt.image.BufferedImage;

/**
 * decodes yuv to bufferedimage pass params to each decoder, and check the type
 * of bf after calling.
 * 
 */

public final class Decoder {

    // ---------- Properties ----------

    private int mode = -1;

    private ByteDecoder byteDecoder = new ByteDecoder();

    private CharDecoder charDecoder = new CharDecoder();

    // ---------- Decoder ----------

    public final void decodeBytes(byte[] y, byte[] u, byte[] v, int width,
            int height, int length, boolean isField, Region bounds) {

        mode = 0;
        byteDecoder.decode(y, u, v, width, height, length, isField, bounds);
    }

    public final void decodeChars(char[] y, char[] u, char[] v, int width,
            int height, int length, boolean isField, Region bounds) {

        mode = 1;
        charDecoder.decode(y, u, v, width, height, length, isField, bounds);
    }

    /**
     * Before any decode call mode is still -1, so this prints a message and returns null.
     */
    public final BufferedImage getImage() {
        switch (mode) {
        case 0:
            return byteDecoder.getImage();
        case 1:
            return charDecoder.getImage();

        default:
            System.out.println("not supported!!!");
            return null;
        }
    }

}
