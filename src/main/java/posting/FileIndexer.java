/*
 * Indexes a frame file on its own thread, started from the constructor. It builds parallel arrays
 * holding each header's file offset, record length, timestamp and frame id. Each call to
 * scanFirstHeader fills a header-sized window from the current file position and slides it forward
 * until FrameInfo accepts a header. It records that header if its frame rate is within the limit,
 * then skips the body. run repeats this until a call returns nonzero or throws, then notifies any
 * thread blocked in waitForScan. The getters return -1 for any index at or past count.
 */
package posting;

import java.io.RandomAccessFile;

import dataframe.FrameInfo;

public final class FileIndexer implements Runnable
{
	private boolean debug;

	protected RandomAccessFile file;
	/**
	 * Count of bytes taken from the file so far, kept by hand next to the file pointer; it gives
	 * header offsets and the bytes left in the file.
	 */
	protected long position;

        /**
         * Parallel arrays indexed by entry number, with a fixed capacity of 65536; once they are
         * full, headers are still skipped but no longer recorded.
         */
        protected long[] headerOffsets;
	protected int[] dataOffsets;
	protected long[] timestamps;
	protected int[] frameIds;
	protected int count;
	/**
	 * Highest frame rate that gets recorded.
	 */
	private int limit;
	
	private boolean running ;
	private boolean waiting ;
	
	/**
	 * 4096-byte working buffer for the sliding header window.
	 */
	protected byte[] buffer ; 
	
	protected FrameInfo header;

	public final int getCount()
	{
		return count;
	}	

	public final long getHeaderOffset(int n)
	{
		// Only the upper bound is checked; a negative n throws ArrayIndexOutOfBoundsException.
		if(n < count)
		{
			return headerOffsets[n];
		}
		else
		{
			return -1;
		}
	
	}	
        public final int getDataOffset(int index)
        {
                if(index < count)
                {
                        return dataOffsets[index];
                }
                else
                {
                        return -1;
                }
        }


	public final int getFrameId(int n)
	{
		if(n<count)
		{
			return frameIds[n];
		}
		else
		{
			return -1;
		}
	}

	//without timeout
	public final void waitForScan()
	{	
		// Returns at once if the scan has already ended.
		if(!running)
		{
			return ;
		}
		
               	synchronized(this)
		{
			try
			{
				waiting = true;
				// the scanner clears running before it notifies under this lock
				if(running)
				{
					wait();
				}
			}
			catch(Exception e)
			{
				// Any exception, an interrupt included, is printed, and the method returns as
				// though the scan were done.
				System.out.println("'" + e + "' happens while waiting for file scanner ready");
			}
			waiting = false;
		}
	}

		
	public FileIndexer(RandomAccessFile file, int max)
	{
		debug = false;
		count = 0;
		position = 0;
		running  = false;
		// Starts true, so run issues notifyAll at the end even if no thread has called waitForScan
		// yet.
		waiting = true;

		headerOffsets = new long[65536];
		dataOffsets = new int[65536];
                timestamps = new long[65536];	
                frameIds = new int[65536];

		buffer = new byte[4096];

		this.file = file;
		running = true;
		headerOffsets[0] = -1;
		limit = max;
        	// The thread starts last, after every field is set.
        	new Thread(this).start();	
        }
	
	private boolean readFully(byte[] buffer, int bufferOffset, int len) throws Exception
	{
		int total = 0, nRead = 0;

		//parameter check
		if(file == null)
		{
			throw new Exception("Wrong Download Parameter");
		}
		
		if(buffer == null || len == 0)
		{
			throw new Exception("Wrong Download Parameter");
		}
		
		if(buffer.length < (bufferOffset+len))
                {
                        throw new Exception("Wrong Download Parameter");
                }
                
		//we try till we get enough data or reach the end of stream
		while (running == true && total < len && nRead != -1 && (nRead = file.read(buffer, bufferOffset + total, len - total)) != -1)
		{
			total += nRead;
		}
		
		// a file that ends partway through the bytes asked for has no more to give
		if(running == true && total == len)
		{
			return true;
		}
		else
		{
			return false;
		}
		
	}	

	private int scanFirstHeader() throws Exception
	{
		int chunkOffset = 0;
		int headerOffset = 0;
		int maxHeaderLength = FrameInfo.totalHeaderSize;
		int state =  -1;
		int frameLen = 0;

		if(!readFully(buffer, chunkOffset, maxHeaderLength))
		{			
			if(debug == true) System.out.println("download the first possilbe header failed");

			// 0x02 means the file ran out while running; 0x01 means the scan was stopped. run ends
			// on either.
			if(running == true) return 0x02;
			else	return 0x01;

		}
		else
		{
			chunkOffset += maxHeaderLength;
			position += maxHeaderLength;
		}


		while(true)
		{

			if(!running) break;
			if(state != -1 ) break;

			// find the byte that matches the signature
			if(buffer[headerOffset] == 0x40 && ( buffer[headerOffset +1] == 0x32 || buffer[headerOffset+1] == 0x36))
			{
				if(debug == true) System.out.println("this may be a header");

				header = new FrameInfo(buffer, headerOffset, false);
				if(header.isValid())
				{
					if(debug == true) System.out.println("we got an header!!");
					state = 0;
				}
				else
				{
					// An empty header moves the window a whole header size; other mismatches move
					// it one byte.
					if(header.isEmpty() == true)
					{
						
						maxHeaderLength = FrameInfo.totalHeaderSize;
						
						if(debug == true) System.out.println("got fake data...");
								
					}
					else
					{
						maxHeaderLength = 1;
						if(debug == true) System.out.println("got mess data...");
					}
						
					if(debug == true)
					{
						utility.ByteUtils.printHex(buffer, headerOffset, 2);
					}	
				}				
			}
			else
			{
				maxHeaderLength = 1;
				if(debug == true)
				{	
					System.out.println("unknow data...");
					utility.ByteUtils.printHex(buffer, headerOffset, 2);
				}
			}
					
			if(state == -1)
			{
				// Reads exactly as many bytes as the window advances, so the buffer always holds
				// totalHeaderSize bytes from headerOffset.
				if(!readFully(buffer, chunkOffset, maxHeaderLength))
				{
					if(debug == true) System.out.println("keep forwarding failed");
					if(running == true) return 0x02;
					else	return 0x01;
				}

				headerOffset += maxHeaderLength;
				chunkOffset += maxHeaderLength;

				position += maxHeaderLength;
			}

			// Compaction: with the 4096-byte buffer and chunkOffset at 3600, only 496 bytes
			// remain, so the window bytes move to index 0.
			if(buffer.length-chunkOffset < 500)
			{
				int moveIndex = 0;
				for(int i=headerOffset; i<chunkOffset; i++) buffer[moveIndex++] = buffer[i];
				chunkOffset = moveIndex;
				headerOffset = 0;
				if(debug == true) System.out.println("we have reinit the buffer, headerOffset = "+ headerOffset + " & bufferOffset = "+ chunkOffset);
			}
                }
		
		if(state == -1)
		{
			if(debug == true) System.out.println("something wrong");					
			throw new Exception("something wrong");
		}

		//got a header, index it
		header = new FrameInfo(buffer, headerOffset, false);
	
		frameLen = header.getExtLength() + header.getFrameCount();

		// position now sits just past the header, so the body must fit in the rest of the file; if
		// it does not, 0x01 ends the scan.
		if(frameLen < 0 || frameLen > file.length() - position)
		{
			if(debug == true) System.out.println("frame length " + frameLen + " exceeds the file");
			return 0x01;
		}

		if(header.getFrameRate() <= limit && count < headerOffsets.length)
		{
			
			// Header start is the current position minus one header size.
			headerOffsets[count] = position - FrameInfo.totalHeaderSize;
			// The stored length includes the header, so a reader can take the whole record from
			// the header offset.
			dataOffsets[count] = FrameInfo.totalHeaderSize + frameLen;
			timestamps[count] = header.getTimestamp() * 1000L;
			// The frame id recorded here is the header's field count.
			frameIds[count] = header.getFieldCount();
			count ++;	
		}
		// The body is skipped whether or not it was recorded, so the next call starts at the
		// following header.
		file.skipBytes(frameLen);
		position += frameLen;

		return 0;
	}

	public final void run()
	{
		int ret = 0;
		while(running == true)
		{
			try	
			{
				ret = scanFirstHeader();

				switch(ret)
				{
					case 0x00:
						break;
					default:
						running = false;
						break;			
			
				}
			}
			catch(Exception e)
			{
				System.out.println("exception '" + e.getMessage()+"' happens");
				running = false;
			}
		}

		// Notifies under the lock after running is false, the order waitForScan's recheck depends
		// on.
		synchronized(this)
		{
			
			if(waiting == true)
			{
				notifyAll();
			}
		}
	}

	
}
