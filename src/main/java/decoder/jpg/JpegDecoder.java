package decoder.jpg;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.swing.ImageIcon;

/**
 * reads a JPEG's size from its frame header, and decodes the JPEGs that
 * ImageIO refuses through the AWT toolkit's own decoder.
 */
public final class JpegDecoder {

    private static int width = 0;
    private static int height = 0;

    /**
     * reads the size from the first start-of-frame marker; 0 x 0 when there is none
     */
    public static void load(byte[] data) {
        width = 0;
        height = 0;
        int i = 2;
        while (data != null && i + 9 < data.length) {
            if ((data[i] & 0xff) != 0xff) {
                i++;
                continue;
            }
            int marker = data[i + 1] & 0xff;
            // SOF0 to SOF15, leaving out DHT (C4), JPG (C8) and DAC (CC)
            if (marker >= 0xc0 && marker <= 0xcf && marker != 0xc4 && marker != 0xc8
                    && marker != 0xcc) {
                height = ((data[i + 5] & 0xff) << 8) | (data[i + 6] & 0xff);
                width = ((data[i + 7] & 0xff) << 8) | (data[i + 8] & 0xff);
                return;
            }
            if (marker == 0xd8 || marker == 0x01 || (marker >= 0xd0 && marker <= 0xd7)) {
                i += 2;
                continue;
            }
            i += 2 + (((data[i + 2] & 0xff) << 8) | (data[i + 3] & 0xff));
        }
    }

    public static int getWidth() {
        return width;
    }

    public static int getHeight() {
        return height;
    }

    /**
     * @param sizeHint unused
     * @return the picture, or null when it cannot be decoded
     */
    public static BufferedImage decodeStream(InputStream in, int sizeHint) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1)
            out.write(buffer, 0, n);
        Image image = new ImageIcon(Toolkit.getDefaultToolkit().createImage(out.toByteArray()))
                .getImage();
        if (image.getWidth(null) <= 0 || image.getHeight(null) <= 0)
            return null;
        BufferedImage result = new BufferedImage(image.getWidth(null), image.getHeight(null),
                BufferedImage.TYPE_INT_RGB);
        Graphics g = result.getGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return result;
    }
}
