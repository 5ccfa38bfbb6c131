/*
 * Decodes queued encoded frames on its own thread. In active mode it hands each image with its
 * metadata to a pacing pipeline thread. Otherwise it shows each image on the player at once and
 * keeps a running average of the frame interval in shared per-index slots. Callers feed frames
 * through enqueue, and the rewind and unsuspend pair blocks and wakes the loop through this
 * object's monitor. terminate stops the loop and shuts down the pipeline.
 */
package caltemex;

import dataframe.BaseFrame;
import dataframe.EncodedFrame;

import decoder.VideoDecoder;

import java.awt.image.BufferedImage;

import parser.FrameQueue;

import sys.DataSlots;

/* ================================================================= *
 *  Decoding thread
 * ================================================================= */

public final class DecodingThread extends Thread {

  private VideoArea player;
  private int index;
  private VideoDecoder decoder;
  private FrameQueue frameQueue = new FrameQueue(5);

  private boolean paused = false;
  private boolean prepend = false;  // file mode: enqueue waits for room instead of dropping the oldest frame
  private boolean suspended = false;
  /**
   * True only while the loop is blocked in wait, so unsuspend notifies only a thread that is
   * actually waiting.
   */
  private boolean waiting = false;
  private boolean skipping = false;
  private boolean active = false;
  SpeedControlThread pipeline = null;

  private volatile boolean running = true;
  private int speedLevel = 0;

  public DecodingThread(VideoArea player, int index) {
    super();
    this.player = player;
    this.index = index;
    this.setName("DecodingThread[" + index + "]");
    decoder = new VideoDecoder(index);
    pipeline = new SpeedControlThread(player, index);
  }

  public final void resumeDecoding() { paused = false; }

  public final void pauseDecoding() { paused = true; }

  public final void setPrepend(boolean prependFlag) { prepend = prependFlag; }

  // enqueue encoded frame
  public final synchronized void enqueue(BaseFrame encodedFrame) {
    // Frames arriving while paused are dropped, not held for later.
    if (paused) return;
    if (prepend) frameQueue.addFirst(encodedFrame);
    else frameQueue.addLast(encodedFrame);
  }

  /**
   * The loop keeps polling while skipping, so queued frames are discarded undecoded rather than
   * piling up.
   */
  public final void disableOutput() {
    skipping = true;
    if (active) pipeline.reset();
  }

  public final void enableOutput() {
    skipping = false;
    if (active) pipeline.startDecoding();
  }

  public final void setActive(boolean flag) {
    active = flag;
    if (active) pipeline.startDecoding();
    else pipeline.reset();
  }

  /**
   * Active mode pauses the pipeline at normal speed; otherwise the loop blocks before its next
   * poll until unsuspend.
   */
  public final void rewind() {
    if (active) {
      pipeline.pause();
      pipeline.resetSpeed();
      speedLevel = 0;
    }
    else suspended = true;
  }

  public final void unsuspend() {
    if (active) pipeline.unpause();
    else {
      // Cleared before taking the lock; the loop re-checks suspended inside the same monitor, so
      // it either sees false or receives this notify.
      suspended = false;
      synchronized (this) {
	if (waiting) notify();
      }
    }
  }

  public final void nextFrame() {
    if (!active) return;
    pipeline.finish();
  }

  public final void speedUp() {
    if (!active) return;
    // speedLevel stays within 0..3: the first step enables slow mode and steps two and three each
    // call increaseSpeed; slowDown walks back with decreaseSpeed and resets at zero.
    if (speedLevel == 3) return;
    speedLevel++;

    switch (speedLevel) {
    case 1: pipeline.enableSlowMode(); break;
    default: pipeline.increaseSpeed(); break;
    }
  }

  public final void slowDown() {
    if (!active) return;
    if (speedLevel == 0) return;
    speedLevel--;

    switch (speedLevel) {
    case 0: pipeline.resetSpeed(); break;
    default: pipeline.decreaseSpeed(); break;
    }
  }

  public final void run() {
    decoder.reset();

    BaseFrame encodedFrame;
    BufferedImage image = null;
    String caption = null;
    boolean displayLabel = true;
    int channel = 0, frameRate = 0;
    char eventMark = ' ';
    int[] eventMasks = new int[4];
    long curTimeMillis = 0, prevTimeMillis = 0;
    int streamStatus = -1;
    long timestamp = 0;

    while (running) {
      // Looping re-checks the flag after every wakeup, including interrupts swallowed by the
      // catch.
      while (suspended) {
	synchronized (this) {
	  try {
	    waiting = true;
	    if (suspended) wait();
	  } catch (Exception e) {}
	  waiting = false;
	}
      }

      // On an empty queue the thread sleeps 100 ms, then re-checks running and suspension.
      encodedFrame = (BaseFrame) frameQueue.poll();
      if (encodedFrame == null) {
	try { sleep(100); } catch (Exception e) {}
	continue;
      }

      if (running && !skipping) {
	try {
	  image = decoder.decode(encodedFrame);

	  // A frame that is not an EncodedFrame throws here and is handled like a decode failure: the
	  // image is nulled and nothing is shown.
	  caption = ((EncodedFrame) encodedFrame).getTitle();
	  displayLabel = ((EncodedFrame) encodedFrame).showsLabels();
	  eventMark = ((EncodedFrame) encodedFrame).getEventMark();
	  eventMasks = ((EncodedFrame) encodedFrame).getEventMasks();
	  streamStatus = ((EncodedFrame) encodedFrame).getStreamStatus();
	  timestamp = ((EncodedFrame) encodedFrame).getTime();
	  channel = ((EncodedFrame) encodedFrame).header.getChannel();
	  frameRate = ((EncodedFrame) encodedFrame).header.getFrameRate();
	} catch (Exception e) {
	  System.out.println("[" + index + "] " + e.getMessage() +
	    " exception happens while decoding image");
	  image = null;
	}

	if (image != null) {
	  if (active) {
	    // add the frame to the pipeline thread
	    prevTimeMillis = 0;  // reset the starting time.
	    FrameTask frameTask = new FrameTask(caption, image, displayLabel, channel, eventMark, eventMasks, streamStatus, timestamp, frameRate);
	    if (running && !skipping) pipeline.submitFrame(frameTask);
	  }
	  else {
	    // render the next frame immediately
	    if (running && !skipping) {
	      if (caption != null) player.setCaption(caption);
	      player.showFrame(image, displayLabel, channel, eventMark, eventMasks, streamStatus, timestamp, false);
	    }

	    curTimeMillis = System.currentTimeMillis();
	    // The first frame after a reset only records a time. Example: an average of 0.04 s over 4
	    // intervals plus a 60 ms gap gives (160+60)/5/1000 = 0.044 s.
	    if (prevTimeMillis != 0) {
	      // running average of the frame interval, in seconds
	      double fpsValue = (DataSlots.frameIntervals[index] * DataSlots.intervalCounts[index] * 1000.0 +
			         (curTimeMillis - prevTimeMillis)) / (DataSlots.intervalCounts[index] + 1) / 1000.0;
	      DataSlots.frameIntervals[index] = fpsValue;
	      DataSlots.intervalCounts[index]++;
	    }
	    prevTimeMillis = curTimeMillis;
	  }
	}
      }
    }
  }

  public final void terminate() {
    // Cleared before unsuspend so that a woken loop exits instead of polling again.
    running = false;
    pipeline.shutdown();
    frameQueue.clear();
    // a thread suspended by rewind wakes to see the end
    unsuspend();
  }
}
