package caltemex;

import parser.FrameQueue;

import sys.DataSlots;

/**
 * Plays queued frames at a pace set by their timestamps, the speed factor and the slow-mode scale,
 * and keeps per-thread render-rate statistics in DataSlots.
 */
public final class SpeedControlThread extends Thread
{
	private FrameQueue frameQueue = null;
	private VideoArea renderer;
	private boolean running = true, active = false;
	int threadIndex = 0;
	private boolean paused = false, waiting = false;
	boolean stopRequested = false;
	private int speedFactor = 1, delayScale = 1;

	public SpeedControlThread(VideoArea playerUI, int num)
	{
		renderer = playerUI;
		threadIndex = num;
		setName("SpeedControlThread[" + num + "]");
		// The thread starts running as soon as it is constructed and then waits until
		// startDecoding is called.
		start();
	}

	public final void shutdown()
	{
		running = false;
		reset();
	}

	public final void startDecoding()
	{
		synchronized(this)
		{
			// A new five-slot queue replaces any earlier one on each start.
			frameQueue = new FrameQueue(5);
		}
		active = true;
		synchronized(this)
		{
			notify();
		}
	}

	public final void pause()
	{
		paused = true;
		DataSlots.intervalCounts[threadIndex] = 0;
		DataSlots.frameIntervals[threadIndex] = 0;
	}

	public final void unpause()
	{
		paused = false;
		synchronized(this)
		{
			if(waiting)
			{
				notify();
			}
		}
	}

	public final void finish()
	{
		stopRequested = true;
		// Wakes the thread so it can see stopRequested and pause itself after the current frame.
		unpause();
	}

	public final void reset()
	{
		active = false;
		synchronized(this)
		{
			if(frameQueue != null)
			{
				// Closing under the lock keeps run from polling a queue that is being discarded.
				frameQueue.abort(true);
				frameQueue = null;
			}
		}

		speedFactor = 1;
		delayScale = 1;
		DataSlots.intervalCounts[threadIndex] = 0;
		DataSlots.frameIntervals[threadIndex] = 0;
		unpause();
	}

	public final void submitFrame(FrameTask task)
	{
		// Read once: reset may clear the field meanwhile, and append returns at once on the queue
		// that reset aborted.
		FrameQueue queue = frameQueue;
		if(active)
		{
			if(queue != null)
			{
				queue.append(task);
			}
		}
	}

	public final void resetSpeed()
	{
		speedFactor = 1;
		delayScale = 1;
	}

	public final void enableSlowMode()
	{
		delayScale = 3;
	}

	public final void increaseSpeed()
	{
		// Doubles the speed factor up to a cap of 8: 1, 2, 4, 8.
		speedFactor *= 2;
		if(speedFactor > 8)
		{
			speedFactor = 8;
		}
	}

	public final void decreaseSpeed()
	{
		speedFactor /= 2;
		if(speedFactor < 1)
		{
			speedFactor = 1;
		}
	}

	@Override
	public final void run()
	{
		FrameTask task = null;
		long lastRenderWallClock = 0, lastFrameTimestamp = 0, lastSleepDuration = 0, prevRenderTimestamp = 0, lastRenderTime = 0;
		long sleepDeficit = 0, sleepTime = 0, timingLag = 0;

		while(running)
		{
			if(active)
			{
				// Loops so a spurious wakeup while still paused waits again.
				while(paused)
				{
					synchronized(this)
					{
						try
						{
							waiting = true;
							// unpause clears paused before it takes this lock to notify
							if(paused)
							{
								wait();
							}
						}
						catch(Exception e)
						{
						}
						;
						waiting = false;
					}
				}

				if(stopRequested)
				{
					paused = true;
				}

				synchronized(this)
				{
					if((frameQueue != null) && active)
					{
						task = (FrameTask)frameQueue.poll();
					}
				}

				if((task != null) && active)
				{
					long presentationTimestamp = task.timestamp;
					// Timestamp gaps shrink with speed and grow with the slow-mode scale, e.g. a 40 ms
					// gap at factor 4 gives 10 ms, at scale 3 120 ms; the delay is capped at 5 seconds.
					long targetFrameDelay = Math.abs(presentationTimestamp - lastFrameTimestamp) * delayScale / speedFactor;

					if(targetFrameDelay > 5000)
					{
						targetFrameDelay = 5000;
					}

					if(lastFrameTimestamp != 0)
					{
						long wallClockNow = System.currentTimeMillis();
						long wallClockElapsed = wallClockNow - lastRenderWallClock;
						lastSleepDuration += wallClockElapsed;
						double estimatedFps = (double)task.frameRate / delayScale * speedFactor;

						// Pace by the timestamp gap when there is one, otherwise by the frame rate, carrying lag over
						if(targetFrameDelay != 0)
						{
							// Time already spent since the last render, plus earlier deficit, is
							// subtracted so the total gap matches the target.
							sleepTime = targetFrameDelay - (lastSleepDuration + sleepDeficit);
							lastSleepDuration = 0;
							sleepDeficit = 0;
							timingLag = 0;
						}
						else
						{
							// Without a timestamp gap, 25 fps at scale 1 and speed 2 gives 1000/50
							// = 20 ms minus elapsed time; the lag from late frames shortens later
							// sleeps. An unknown frame rate (0) sets no pace.
							long fpsBasedSleep = estimatedFps > 0 ? (long)(1000.0 / estimatedFps) - wallClockElapsed : 0;
							sleepTime = fpsBasedSleep;
							if(sleepTime > 0)
							{
								if(timingLag > 0)
								{
									sleepTime -= timingLag;
								}

								if(sleepTime > 0)
								{
									timingLag = 0;
									sleepDeficit += sleepTime;
								}
								else
								{
									timingLag = -sleepTime;
								}
							}
							else
							{
								timingLag -= sleepTime;
							}
						}
					}

					if(sleepTime > 0)
					{
						try
						{
							Thread.sleep(sleepTime);
						}
						catch(Exception ex)
						{
							System.out.println("[" + threadIndex + "] excpetion '" + ex.getMessage() + "' happesn while sleeping for speed control");
						}
					}

					lastRenderWallClock = System.currentTimeMillis();
					if(active)
					{
						if(task.caption != null)
						{
							renderer.setCaption(task.caption);
						}
						renderer.showFrame(task.data, task.displayLabel, task.channel, task.eventMark, task.eventMasks, task.streamStatus, presentationTimestamp, false);
					}

					lastFrameTimestamp = presentationTimestamp;
					prevRenderTimestamp = lastRenderTime;
					lastRenderTime = System.currentTimeMillis();

					if(!(prevRenderTimestamp == 0))
					{
						// Running mean of seconds between renders: the old mean times the count of
						// intervals plus the new interval, divided by count + 1.
						DataSlots.frameIntervals[threadIndex] = (DataSlots.frameIntervals[threadIndex] * DataSlots.intervalCounts[threadIndex] * 1000.0 + (lastRenderTime - prevRenderTimestamp)) / (DataSlots.intervalCounts[threadIndex] + 1) / 1000.0;
						DataSlots.intervalCounts[threadIndex]++;
					}
				}

				else
				{
					try
					{
						sleep(100);
					}
					catch(Exception e)
					{
					}
					;
				}
			}
			else
			{
				// Clears timing state while inactive so the next session does not pace against
				// stale clocks.
				lastRenderWallClock = 0;
				lastFrameTimestamp = 0;
				timingLag = 0;
				lastSleepDuration = 0;
				sleepDeficit = 0;
				sleepTime = 0;
				lastRenderTime = 0;
				synchronized(this)
				{
					try
					{
						// startDecoding and shutdown change these before they notify under this
						// lock, and unpause notifies while waiting is set.
						waiting = true;
						if(!active && running)
						{
							wait();
						}
					}
					catch(Exception e)
					{
					}
					;
					waiting = false;
				}
			}

			task = null;
		}
	}
}
