package caltemex;

import java.awt.image.BufferedImage;

/**
 * A decoded frame waiting in a SpeedControlThread, with what VideoArea.showFrame takes: the
 * fields hold showFrame's arguments in its order (label flag, channel, event mark, event masks,
 * stream status), then the presentation time and the frame rate.
 */
final class FrameTask
{
    final String caption;
    final BufferedImage data;
    final boolean displayLabel;
    final int channel;
    final char eventMark;
    final int[] eventMasks;
    final int streamStatus;
    final long timestamp;
    final int frameRate;

    FrameTask(String caption, BufferedImage data, boolean displayLabel, int channel, char eventMark,
            int[] eventMasks, int streamStatus, long timestamp, int frameRate)
    {
        this.caption = caption;
        this.data = data;
        this.displayLabel = displayLabel;
        this.channel = channel;
        this.eventMark = eventMark;
        this.eventMasks = eventMasks;
        this.streamStatus = streamStatus;
        this.timestamp = timestamp;
        this.frameRate = frameRate;
    }
}
