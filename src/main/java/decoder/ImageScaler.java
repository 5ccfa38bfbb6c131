package decoder;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

/**
 * scales an image to the required size
 * 
 */
public final class ImageScaler {

    // Scale a BufferedImage to targetWidth x targetHeight
    public static BufferedImage scale(BufferedImage image,
            int targetWidth, int targetHeight) {

        if (image == null) {
            System.out.println("passing null image to scaleImage class");
            return null;
        }

        int startWidth = image.getWidth();
        int startHeight = image.getHeight();

        // Same size returns the input object itself, not a copy.
        if (startWidth == targetWidth && startHeight == targetHeight)
            return image;

        // The result is always ARGB, whatever the source type.
        BufferedImage result = new BufferedImage(targetWidth,
                targetHeight, BufferedImage.TYPE_INT_ARGB);

        // The Graphics object is left undisposed here.
        Graphics g = result.getGraphics();
        g.drawImage(image, 0, 0, targetWidth, targetHeight, null);

        return result;
    }

    // Cropping where cropRegion is a rectangle to cropped out
    // targetWidth and targetHeight is the size to which the cropped rectangle
    // should be resized
    public static BufferedImage cropAndScale(BufferedImage image, int x, int y,
            int cropWidth, int cropHeight, int targetWidth, int targetHeight) {

        if (image == null) {
            System.out.println("passing null image to scaleImage class");
            return null;
        }

        // Only an unscaled crop of the whole image skips work; getSubimage throws if the
        // rectangle leaves the image.
        if (x == 0 && y == 0 && cropWidth == targetWidth
                && cropHeight == targetHeight && cropWidth == image.getWidth()
                && cropHeight == image.getHeight())
            return image;

        // Assume targetWidth and targetHeight to be the final size of the image

        // Crop
        BufferedImage cropImage = image.getSubimage(x, y,
                cropWidth, cropHeight);

        // The subimage shares pixel data with the source until scale() draws it into a new image.
        return scale(cropImage, targetWidth, targetHeight);
    }

    // Crop the top half of the image and scale it to
    // targetWidth x targetHeight
    public static BufferedImage scaleTopHalf(BufferedImage image,
            int targetWidth, int targetHeight) {

        if (image == null) {
            System.out.println("passing null image to scaleImage class");
            return null;
        }

        // Assume targetWidth and targetHeight to be the final size of the image

        // Crop
        BufferedImage cropImage = image.getSubimage(0, 0,
                image.getWidth(), image.getHeight() / 2);

        return scale(cropImage, targetWidth, targetHeight);
    }

}
