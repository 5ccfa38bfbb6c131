/*
 * A scanHeader variant that recognizes more than valid headers. It also reports empty "special"
 * and "zero-block" headers and a tag of the form "<H...>". Its return codes are: 0 for a valid
 * header, which readBody then completes; 8 once a second special header is seen in one scan; 4 on
 * the 21st zero block; and 0x04 after the tag, once it has copied the rest of the stream into
 * buffer. endMarkerSeen and zeroBlockCount are local, reset on every call and on each valid
 * header, so two special headers need not be adjacent.
 */
package posting;

public final class MarkerPoster extends FramePoster
{	
	public MarkerPoster(int bufferSize)
	{
		super(bufferSize);
	}
	
	@Override
	final int scanHeader() throws Exception
	{
		int chunkOffset = 0;
		int headerOffset = 0;		

		int zeroBlockCount = 0;
		int endMarkerSeen = 0;
		int maxHeaderLength = dataframe.FrameInfo.totalHeaderSize;

		int mode = -1;	
			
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
			if(mode != -1 ) break;
			
			// The window advances one byte unless an empty header below sets a whole header size.
			maxHeaderLength = 1;

			// find the byte that matches the signature
			if(chunk[headerOffset] == 0x40 && ( chunk[headerOffset +1] == 0x32 || chunk[headerOffset + 1] == 0x36) )
			{						
				header = new dataframe.FrameInfo(chunk, headerOffset, false);				
				
				if(header.isValid())
				{
					mode = 0;
					endMarkerSeen = 0;

					zeroBlockCount = 0;
				}
				else
				{
					if(header.isEmpty() == true)					
					{						
						maxHeaderLength = dataframe.FrameInfo.totalHeaderSize;						
						
						if(header.isSpecial())
						{
							if(endMarkerSeen == 1)	mode = 8;
							else 			endMarkerSeen = 1;
						}
						else if(header.isZeroBlock())
						{
							// Post-increment: the test is true on the 21st zero block, when the
							// count is 20 before the increment.
							if(zeroBlockCount++ == 20)	mode = 9;
						}
					}
				}					
			}
			else if (chunk[headerOffset] == 0x3c && chunk[headerOffset + 1] == 0x48 && chunk[headerOffset+5] == 0x3e) // "<H...>" tag
			{
				mode = 6;
				
				// take the rest of the stream as one block
				while(readFully(chunk, chunkOffset, 1 ))
				{
					chunkOffset	++;						
					// a full chunk moves on to the buffer, and the chunk fills again from its start
					if(chunkOffset == chunk.length)
					{
						buffer.write(chunk, headerOffset, chunkOffset - headerOffset);
						headerOffset = chunkOffset = 0;
					}
				}
				// The copy loop stops when the stream ends; if running, the remaining window is
				// written below and 0x04 is returned.
				if(running == true)	break;
				else 			return 1;
			}

			if(mode == -1)
			{
				// Advances the window by the same amount it reads, keeping its length fixed.
				if(!readFully(chunk, chunkOffset, maxHeaderLength))
				{
					if(running == true) return 2;
					else	return 1;
				}

				headerOffset += maxHeaderLength;
				chunkOffset += maxHeaderLength;
				bytesRead += maxHeaderLength;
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

		if( mode == -1)
		{					
			throw new Exception("something wrong");
		}

		// For modes 8 and 9 this writes the empty header's bytes, which run passes to buildFrame
		// only for code 8.
		buffer.write(chunk, headerOffset, chunkOffset - headerOffset);								
				
		if(mode == 6) return 0x04;
		else if(mode == 8) return 8;
		else if(mode == 9) return 4;
		else return 0;
	}	

}
