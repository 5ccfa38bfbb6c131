/*
 * Adds header framing to StreamPoster. A subclass's scanHeader leaves a parsed header in the field
 * and its bytes in buffer. readBody then appends the optional extension block and the body,
 * reading in chunk-sized pieces. buildFrame wraps the bytes as an EncodedFrame and decides from
 * kind, codec and field count whether to pass it on.
 */
package posting;

import dataframe.FrameInfo;

public abstract class FramePoster extends StreamPoster
{
	// loaded header
	protected FrameInfo header;
	/**
	 * When true, every kind-0 frame passes without the codec check.
	 */
	protected boolean filter;

	public FramePoster(int size)
	{
		super(size);

		filter = false;
	}
	 
	@Override
	final int readBody() throws Exception
	{
		int frameLen = 0;
		int extLength = header.getExtLength();
		
		if(extLength > 0)
		{
			if(!readFully(chunk, 0, extLength))
			{
				if(running == true) return 2;
				else return 1;
			}

			buffer.write(chunk, 0, extLength);

			// If loadInfo returns false, the extension counts toward the frame count; for example,
			// a count of 1000 with a 40-byte extension leaves 960 bytes to read.
			if(!header.loadInfo(chunk, 0))
			{
				frameLen = header.getFrameCount() - extLength;				
			}
			else
			{
				frameLen = header.getFrameCount();
			}
		}		
		else
		{
			frameLen = header.getFrameCount();
		}
		
		// A body of zero or fewer bytes ends the frame after the header and extension.
		if(frameLen <= 0)
		{
			return 0;
		}
	 
		boolean foundEnd = false;

		while(foundEnd == false)
		{
			// A large body is read in pieces; 10000 bytes with a 4096-byte chunk come as 4096,
			// 4096 and 1808.
			if(frameLen <= chunk.length)
			{
				if(!readFully(chunk, 0, frameLen))
				{
					if(running == true) return 2;
					else return 1;
				}
				else
				{
					buffer.write(chunk, 0, frameLen);
					foundEnd = true;
				}
			}
			else
			{								
				if(!readFully(chunk, 0, chunk.length))
				{
					if(running == true) return 2;
					else return 1;
				}
				else
				{
					buffer.write(chunk, 0, chunk.length);
					frameLen -= chunk.length;
				}
			}
		}

		if(foundEnd) return 0;
		else		 return 1;
	} 

	@Override
	final Object buildFrame()
	{
		dataframe.BaseFrame base = new dataframe.EncodedFrame(header, buffer.toByteArray());

		if(header.isEmpty()){
			return base;
		}
		
		//check kind
		if (base.getKind() != 0x00) return null;
		
		if(filter) return base;

		// some frame types are only passed on when their field count is 1
		int thresh = 0;
		// Codecs in the first group pass as they are; those in the other two groups need a field
		// count of 1; unlisted codecs pass.
		switch (base.codec) 
		{
			case 0x0d: case 0xd1: case 0xd2: thresh = 2; break;
			case 0x0e: case 0xe1: case 0xe2: thresh = 0; break;
			case 0x0f: case 0xf1: case 0xf2: thresh = 0; break;
			default:					return base; 
		}
		
		if (thresh == 0) 
		{
			if(header.getFieldCount() != 1) return null;
		}
		
		return base;		
	
	}

	public final void setFilter(boolean b)
	{
		filter = b;
	}
}
