/*
 * Finds the next frame header in the stream by sliding a header-sized window one byte at a time.
 * It accepts only the signature form whose second byte is 0x32, and only a header FrameInfo judges
 * valid. The window bytes from the header start are copied into buffer for readBody. It returns 2
 * when the stream ends while running and 1 when stopped.
 */
package posting;

public final class Header2Poster extends FramePoster
{	
	public Header2Poster(int bufferSize)
	{
		super(bufferSize);
	}	
	@Override
	final int scanHeader() throws Exception
	{
		int chunkOffset = 0;
		int headerOffset = 0;		
		int maxHeaderLength = dataframe.FrameInfo.totalHeaderSize;
				
		boolean gotHeader = false;
				
		// The first read fills a whole header-sized window.
		if(!readFully(chunk, chunkOffset, maxHeaderLength))
		{			
			if(running == true) return 2;
			else return 1;
		}
		else
		{
			chunkOffset += maxHeaderLength;
		}		
		
		while(true)
		{
			if(!running) break;
			if(gotHeader) break;
			
			// find the byte that matches the signature
			if(chunk[headerOffset] == 0x40 && chunk[headerOffset+1] == 0x32)
			{						
				header = new dataframe.FrameInfo(chunk, headerOffset, false);				
				
				if(header.isValid())
					gotHeader = true;
			}
			
			if(gotHeader == false)
			{
				// Reads one byte for each byte the window advances, so the window keeps its full
				// header size.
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
				// the buffer is almost full, rearrange the bytes so we have more room to work with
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

		// Copies the accepted header bytes, so readBody appends the rest of the frame after them.
		buffer.write(chunk, headerOffset, chunkOffset - headerOffset);								
				
		return 0;
	}
}
