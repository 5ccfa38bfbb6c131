package caltemex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.Test;

import sys.DataSlots;

/**
 * The pace at which a playback's decoded frames are shown, and the end of the pacing thread.
 */
public class SpeedControlThreadTest {

    /**
     * The DataSlots index that the frames and the pacing thread share; show reads its interval
     * count.
     */
    static final int SLOT = 15;

    /** a frame of the given time in milliseconds and frame rate */
    static FrameTask frame(long millis, int frameRate) {
        return new FrameTask(null, new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), true, 0, ' ',
                new int[4], SLOT, millis, frameRate);
    }

    /**
     * How long the frames take to be shown by a new pacing thread, in slow mode or not; one
     * interval is counted after each but the first.
     */
    static long show(boolean slow, FrameTask... frames) throws InterruptedException {
        // The wait below compares this slot's interval count with this call's frames, so counts
        // left by an earlier test are cleared first.
        DataSlots.clearSlots();
        SpeedControlThread pacer = new SpeedControlThread(new VideoArea(), SLOT);
        pacer.startDecoding();
        if (slow)
            pacer.enableSlowMode();
        long start = System.currentTimeMillis();
        for (FrameTask f : frames)
            pacer.submitFrame(f);
        // Waits at most 200 * 10 ms = 2 s for n frames to give n - 1 intervals.
        for (int i = 0; i < 200 && DataSlots.intervalCounts[SLOT] < frames.length - 1; i++)
            Thread.sleep(10);
        assertTrue("all shown", DataSlots.intervalCounts[SLOT] == frames.length - 1);
        pacer.shutdown();
        return System.currentTimeMillis() - start;
    }

    @Test
    public void anIdleThreadEndsOnShutdown() throws Exception {
        SpeedControlThread pacer = new SpeedControlThread(new VideoArea(), SLOT);
        Thread.sleep(100);
        pacer.shutdown();
        pacer.join(2000);
        assertFalse(pacer.isAlive());
    }

    @Test
    public void slowModeStretchesTheTimeBetweenFramesAndAnUnknownRateSetsNoPace() throws Exception {
        // two gaps of 100 ms, three times as long
        assertTrue(show(true, frame(1000, 4), frame(1100, 4), frame(1200, 4)) >= 550);
        // frames of one time and no frame rate follow at once
        assertTrue(show(false, frame(1000, 0), frame(1000, 0)) < 1000);
    }
}
