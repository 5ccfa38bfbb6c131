/*
 * Plays frames from a file that has been indexed, feeding them into a bounded FrameQueue on its
 * own thread. The constructor starts a FileIndexer scan. start creates the queue, blocks until the
 * scan ends, and then launches run. run walks the index forward or backward, wrapping at either
 * end; for each entry it reads the record's bytes at its offset and appends them as an
 * EncodedFrame. Consumers call takeFrame. The reading and fetching flags, guarded by this object's
 * lock, let interruptQueue interrupt the queue only while an append or a take is in progress. stop
 * and interruptQueue use the queue that start creates, so start must come first.
 */
package posting;

import java.io.IOException;
import java.io.RandomAccessFile;

import parser.FrameQueue;

public final class FileFramePoster implements Runnable
{	
	private FileIndexer indexer = null;	
	private RandomAccessFile file = null;
	
	/**
	 * Capacity given to the FrameQueue when start creates it.
	 */
	private int queueSize = 1;	
	private FrameQueue queue = null;
	
	private boolean running = true;
	/**
	 * Starts at 1; run sets 0x02 when the file has no frames or a read fails.
	 */
	private int errorCode = 1;
	
	
	private boolean keyframesOnly = false;
	private boolean forward = true;
	private boolean reading = false;
	private boolean fetching = false;		
		
	public FileFramePoster(RandomAccessFile file, int queueSize, int max)
	{
		this.file = file;
		
		// The indexer begins scanning on its own thread at once; max is passed on as the indexer's
		// limit.
		indexer = new FileIndexer(file, max);
		
		this.queueSize = queueSize;		
	}

	public final void start()
	{		
		queue = new FrameQueue( queueSize);
		
		// Blocks until the scan finishes, so run sees the final entry count.
		indexer.waitForScan();
		new Thread(this).start();		

	}

	public final void stop()
	{
		running = false;

		// Clearing running ends the loop at its next check; aborting the queue acts on any append
		// or take in progress.
		queue.abort(true);
	}
		
	public final void setKeyframesOnly(boolean keyframesOnly)
	{
		this.keyframesOnly = keyframesOnly;		
	}
	public final void setDirection(boolean forward)
	{
		// The new direction applies from the next position step in run.
		if(this.forward != forward)
		{
			System.out.println("direction revert!");
			this.forward = forward;
		}
	}
	
	public final int getErrorCode()
	{
		synchronized(this)
		{
			return errorCode;
		}	
	}

	public final Object takeFrame()
	{
		Object e = null;
	
		if(queue != null)		
		{
			synchronized(this)
			{
				fetching = true;
			}
			
			// take may block; fetching stays true meanwhile so interruptQueue can reach it.
			e = queue.take();
			
			synchronized(this)
			{
				fetching = false;
			}
		}
		return e;
	}
	
	public final void interruptQueue()
	{
		synchronized(this)
		{
			if(reading || fetching) queue.interrupt();
		}
		
	}
	
	public final void run()
	{
		int position = 0;
		int frameId = 0;
		long offset = 0;
		int framelen = 0;
		byte[] frame;
		// Read once, because start waited for the scan to finish before this thread began.
		int max = indexer.getCount();
		// a file without a readable frame has nothing to play: it ends as a file that cannot be read
		if(max == 0)
		{
			errorCode = 0x02;
			running = false;
		}
		
		while(running == true)
		{
			// Wrap example: with max 10 going forward, position 10 resets to 0; going backward,
			// position -1 resets to 9.
			if(position >= max && forward)
			{
				System.out.println("forward out of range, index=" + position + ", indexMax=" + max);
				position = 0;//go back to the beginning
			}
			if(position < 0 && !forward)
			{
				System.out.println("backward out of range, index=" + position+ ", indexMax=" + max);
				position = max - 1; //go to the last frame
			}
			
			frameId = indexer.getFrameId(position);
						
			// In keyframes-only mode, only entries whose id is 1 are read; other entries are
			// stepped over in the current direction.
			if(keyframesOnly && frameId != 0x01) 
			{
				position = forward ? position + 1 : position - 1;
				continue;
			}						
			
			offset = indexer.getHeaderOffset(position);	
			// This stored length covers the header plus the body, so frame holds the whole record
			// starting at the header offset.
			framelen = indexer.getDataOffset(position);
			frame = new byte[framelen];
			 
			
			try
                        {
				file.seek(offset);
                                file.read(frame,0,framelen);
				

				synchronized(this)
				{
					// The flag is set around append, which may block while the queue is full.
					reading = true;
				}
	
                                queue.append(new dataframe.EncodedFrame(frame));
	
				synchronized(this)
				{
					reading = false;
				}
							
	              }catch(IOException ioe){
                                System.out.println("exception '"+ ioe.getMessage()+ "' happens while seek/read header");
				// A failed seek or read ends the loop with error code 0x02.
				errorCode = 0x02;
				running = false;
                        }	

			position = forward ? position + 1 : position - 1;
		}
		// a waiting takeFrame returns, and the player reads the error code
		queue.abort(false);
	}
}
