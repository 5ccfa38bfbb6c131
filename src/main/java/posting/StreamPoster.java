/*
 * Base for reading a framed InputStream on a worker thread. start resets the counters, creates a
 * FrameQueue and buffers, and launches run. run repeats the subclass's scanHeader and readBody and
 * builds a frame with buildFrame. It either puts the frame in the queue for takeFrame or, while an
 * output is set, writes the frame's bytes to that output. When run ends, the worker closes the
 * input and buffer, records its final state, aborts and drops the queue unless in pass-through
 * mode, and clears worker under the lock, waking a start that is waiting.
 */
package posting;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import parser.FrameQueue;

public abstract class StreamPoster implements Runnable
{
	protected InputStream input = null;
	/**
	 * In pass-through mode, the first built frame is queued and the worker ends, leaving the queue
	 * for takeFrame.
	 */
	protected boolean passThrough = false;

	protected ByteArrayOutputStream buffer = null;
	protected byte[] chunk = null;

	FrameQueue frameQueue = null;

	/**
	 * volatile so that a stop from another thread is seen by the worker's loop and by readFully.
	 */
	protected volatile boolean running = false;

	// the thread of the last start, until it has closed and cleared what it used
	private Thread worker = null;

	private long startTime = 0;
	private long elapsed = 0;

	protected long bytesRead = 0;
	private long bytesBuffered = 0;

	private int frameCount = 0;

	/**
	 * Is 0 while a worker runs, 1 after a normal end, otherwise the final code, such as 2 for end
	 * of stream or 3 for an exception.
	 */
	private int state = 1;
	/**
	 * Capacity of each FrameQueue.
	 */
	private int bufferSize = 5;

	private boolean writing = false;
	private boolean extracting = false;

	/**
	 * While true, frames go to output instead of the queue, and takeFrame returns null.
	 */
	boolean outputActive = false;
	OutputStream output = null;

	// -1 after the output was closed, until polled
	long lastFrameTime = 0;
	/**
	 * -1 writes every frame; any other value writes only frames whose time is below it.
	 */
	long maxTime = 0;

	long bytesWritten = 0;

	public StreamPoster(int size)
	{
		bufferSize = size;
	}

	public final synchronized void start(InputStream in, boolean passThrough)
	{
		// A start while a worker is running is ignored.
		if(running) {			
			return;
		}
		// a worker stopped just before still closes the input and clears the buffer and queue:
		// it ends before they are set anew
		while(worker != null)
		{
			try
			{
				// wait releases the lock; the worker's notifyAll at the end of run wakes it. An
				// interrupt returns without starting.
				wait();
			}
			catch(InterruptedException e)
			{
				return;
			}
		}
		if(in == null)
		{
			// A null input starts nothing; it only aborts and drops the old queue.
			if(frameQueue != null) frameQueue.abort(true);
			frameQueue = null;
			return;
		}

		running = true;

		// Reentrant: this thread already holds the lock.
		synchronized(this)
		{
			state = 0;
		}

		
		if(frameQueue != null) frameQueue.abort(true);

		frameQueue = new FrameQueue (bufferSize);

		buffer = new ByteArrayOutputStream();
	
		chunk = new byte [4096];

		startTime = 0;
		elapsed = 0;

		bytesRead = 0;
		bytesBuffered = 0;

		frameCount = 0;

		input = in;
		this.passThrough = passThrough;

		Thread thread = new Thread(this);
		thread.setName("StreamPoster");
		worker = thread;
		thread.start();
	}

	public final synchronized void stop()
	{
		if(running==false) {			
			return;
		}
		running = false;
		// Clearing passThrough makes the ending worker abort the queue.
		passThrough = false;
		return;
	}

	public final int getState()
        {
                synchronized(this){ return state; }
        }

	public final void interruptQueue()
	{
		synchronized(this)
		{
			// Interrupts only while a consumer is inside take.
			if((writing || extracting) && frameQueue != null)
			{
				frameQueue.interrupt();
			}		
		}
	}

	public final Object takeFrame()
	{
		// read once: the worker clears the field when it ends
		FrameQueue queue = frameQueue;
		boolean passive = queue != null;

		synchronized(this)
		{
			// Passive only when a queue exists and no output is active.
			passive = (passive && !outputActive);
		}
		if(passive)
		{
			synchronized(this)
			{
				extracting = true;
			}

			Object o = queue.take();

			synchronized(this)
			{
				extracting = false;
			}

			return o;
		}
		else
		{
			return null;
		}


	}

	public final void setOutput(OutputStream out, long max)
	{
		// Ignored in pass-through mode and for a null stream.
		if(passThrough || out==null)
		{
			return;
		}
		
		synchronized(this)
		{
			output = out;
			maxTime = max;
			outputActive = true;
		}
	}

	public final void closeOutput()
	{
		if(passThrough) 
		{
			return;
		}

		synchronized(this)
		{
			outputActive = false;
			try
			{
				if(output != null) output.close();

				output = null;
				// -1 lets pollMarker report the close exactly once.
				lastFrameTime = -1;

				bytesWritten = 0;
			}
			catch(IOException e) 
			{
				System.out.println("exception '" + e.getMessage() + "' happens while closing output stream");
			}
		}
	}

	
	// returns -1 once after the output was closed, else the time of the last frame sent to it
	public final long pollMarker()
	{
		synchronized(this)
		{
			if(lastFrameTime == -1)
			{
				lastFrameTime = 0;
				return -1;
			}
			else
			{
				return lastFrameTime;
			}
			
		}
	}

		
	public final long getBytesWritten()
	{
		synchronized(this)
		{
			return bytesWritten;
		}
	}

	
	final boolean readFully(byte[] buffer, int bufferOffset, int length) throws Exception
	{
		int total=0, nRead=0;

		if(input == null)
		{
			throw new Exception("Wrong Download Parameter");
		}

		if(buffer == null || length == 0)
		{
			throw new Exception("Wrong Download Parameter");
		}

		if(buffer.length < (bufferOffset+length))
		{
			throw new Exception("Wrong Download Parameter");
		}

		//we try till we get enough data or reach the end of stream	
		while(running == true && total < length && nRead != -1 && (nRead = input.read(buffer, bufferOffset + total, length - total)) != -1)
		{
			total += nRead;
		}

		// a stream that ends partway through the bytes asked for has no more to give
		if(running == true && total == length) 
		{
			return true;
		}
		else
		{
			return false;
		}
	}

        public void run()
        {
                // This local state shadows the field; it is copied to the field when run ends.
                int state = 0;
		boolean dataFlag = false;

		try
		{
                        while(running == true)
			{				
				try
				{	
					// Holds a timestamp here and becomes this pass's duration below.
					startTime = System.currentTimeMillis();
	
                                	state = scanHeader();

					switch(state)
					{
						case 0:
							state = readBody();

							// For readBody's result, 1 and 2 end the loop, 4 skips building a
							// frame, and any other value builds one.
							if(running == true)
							{
								switch(state)
								{
									case 1:
									case 2:
										running = false;
										break;
									case 4:
									
									break;

									default:
										dataFlag = true;
										frameCount ++;
								}
							}
							break;
						case 1:
						case 2:
							running = false;
							break;
						case 4:
							break;

						// 8: end marker reported by MarkerPoster
						case 8:
						default:
							dataFlag = true;
							break;
					}
				}
				catch(Exception e) 
				{
					// An exception from scanning records code 3 and ends the loop.
					state = 3;
                                        running = false;
				}

				if(running == true)
				{
					if(dataFlag)
					{
						bytesBuffered += buffer.size();

						startTime = System.currentTimeMillis() - startTime;
						elapsed += startTime;

						Object f = buildFrame();

						if(f != null && running == true)
						{
							if(passThrough)
							{
								// Pass-through: the first frame is queued and the loop ends at
								// once.
								frameQueue.put(f);
								running = false;
								break;
							}
		
							synchronized(this)
							{
								if(outputActive)
								{
									if(maxTime != -1)
									{
										lastFrameTime = ((dataframe.BaseFrame)f).getTime();
							
										// Example: with maxTime 5000, a frame at 4999 is written;
										// one at 5000 is not written, but lastFrameTime still
										// records it.
										if(lastFrameTime < maxTime)
										{
											if(output != null)
											{
												bytesWritten += ((dataframe.BaseFrame)f).getData().length;
												output.write(((dataframe.BaseFrame)f).getData());
											}			
										}
									}	
									else
									{
										if(state == 8)
										{	
											// A code-8 end marker closes the output; closeOutput
											// takes the same lock again, which Java allows.
											closeOutput();
										}
										else
										{
											lastFrameTime = ((dataframe.BaseFrame)f).getTime();
											
											if(output != null)
											{
												output.write(((dataframe.BaseFrame)f).getData());				
												bytesWritten += ((dataframe.BaseFrame)f).getData().length;
											}
										}
																					
									}
								}
								else
								{
									frameQueue.put(f);									
								}
							}
						} 
					}
					
				}

                                // Cleared on every pass, so each frame starts from an empty
                                // buffer.
                                buffer.reset();
				dataFlag = false;
                        }
		}
		catch(Exception e)
		{
			state = 3;
		}

                try
                {
                        if (input != null ) 
			{
				input.close();
				input = null;
			}

			if(buffer != null)
			{
				buffer.close();
				buffer = null;
			}
                }
                catch (IOException e) 
		{ 		
		}

        	synchronized(this)
                {
                        // A final state of 0 is stored as 1; any other code is kept as it is.
                        if(state == 0)
                        {
                                this.state = 1;
                        }
                        else { this.state = state; }
                }
		
		// Pass-through keeps the queue so takeFrame can still collect the one frame.
		if(!passThrough)
		{
			frameQueue.abort(true);
			frameQueue = null;
		}

		synchronized(this)
		{
			// Cleared last, after the input and buffer are closed, so a waiting start finds
			// cleanup complete.
			worker = null;
			notifyAll();
		}
        }


	abstract Object buildFrame();
	abstract int scanHeader() throws Exception;		
	abstract int readBody() throws Exception;
}
