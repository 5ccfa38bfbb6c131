/*
 * Splits a byte stream into JPEG images. scanHeader fills a 32-byte window and slides it one byte
 * at a time until it starts with the start-of-image marker, then copies the window into buffer.
 * readBody copies bytes one at a time until it sees the end-of-image marker. buildFrame wraps the
 * bytes as a JpegFrame and keeps it only when its kind is 0. Both scanning methods return 2 when
 * the stream ends while running and 1 when stopped.
 */
package posting;

public final class JpegPoster extends StreamPoster
{
	public JpegPoster(int bufferSize)
	{
		super(bufferSize);
	}

	@Override
	final int scanHeader() throws Exception
	{
		
		int chunkOffset = 0;
		int headerOffset = 0;
		
		boolean gotHeader = false;
				
		// Begins with a 32-byte window; each later step adds one byte at its end.
		if(!readFully(chunk, chunkOffset, 32))
		{			
			if(running == true) return 2;
			else return 1;
		}
		else
		{
			chunkOffset += 32;
		}		
		
		while(true)
		{
			if(!running) break;
			if(gotHeader) break;
			
			// JPEG start-of-image marker 0xFFD8
			if( (chunk[headerOffset] & 0xff) == 0xff && (chunk[headerOffset +1] & 0xff) == 0xd8 ) { gotHeader = true; }
			
			if(gotHeader == false)
			{
				if(!readFully(chunk, chunkOffset, 1))
				{				
					if(running == true) return 2;
					else return 1;				
				}				
				else				
				{				
					headerOffset ++;				
					chunkOffset ++;
					bytesRead ++;
				}
			}
			
			if(chunk.length-chunkOffset < 500)
			{
				int moveIndex = 0;			
				for(int i=headerOffset; i<chunkOffset; i++) chunk[moveIndex++] = chunk[i];
				chunkOffset = moveIndex;			
				headerOffset = 0;
			}
		}		
		
		if(!gotHeader)
		{					
			throw new Exception("something wrong");
		}

		// Copies the window from the marker onward, so buffer starts with FF D8.
		buffer.write(chunk, headerOffset, chunkOffset - headerOffset);								
		
		return 0;
	}
	 
	@Override
	final int readBody() throws Exception
	{
		boolean foundEnd = false, foundFF = false;		
		// copy bytes until the end-of-image marker 0xFFD9
		while(!foundEnd)
		{
			if(!readFully(chunk, 0, 1))
			{				
				if(running == true) return 2;
				else return 1;				
			}
			else
			{
				// foundFF remembers whether the previous byte was FF; the pair FF D9 sets
				// foundEnd.
				if(foundFF)
				{
					if( (chunk[0] & 0xff) == 0xd9 ) foundEnd = true;
					else foundFF = false;
				}
				else
				{
					if( (chunk[0] & 0xff) == 0xff) foundFF = true;
				}
								
				// Every byte is written, the end marker included, so the image ends with FF D9.
				buffer.write(chunk, 0, 1);
			}
		}
		if(foundEnd) return 0;
		else return 1;		
	}

	@Override
	final Object buildFrame()
	{
		dataframe.JpegFrame frame = new dataframe.JpegFrame(buffer.toByteArray());				

		// Any other kind gives null, which the run loop drops.
		if(frame.getKind() == 0) return frame;
		else return null;		
	}	
}
