package caltemex;

import java.awt.image.BufferedImage;

/**
 * A decoded frame waiting in a SpeedControlThread, with what VideoArea.showFrame takes: the
 * fields hold showFrame's arguments in its order (label flag, camera, marker, feedback, stream
 * status), then the presentation time and the frame rate.
 */
final class FrameTask
{
    final String caption;
    final BufferedImage data;
    final boolean width;
    final int height;
    final char left;
    final int[] top;
    final int channel;
    final long timestamp;
    final int frameRate;

    FrameTask(String caption, BufferedImage data, boolean width, int height, char left,
            int[] top, int channel, long timestamp, int frameRate)
    {
        this.caption = caption;
        this.data = data;
        this.width = width;
        this.height = height;
        this.left = left;
        this.top = top;
        this.channel = channel;
        this.timestamp = timestamp;
        this.frameRate = frameRate;
    }
}
