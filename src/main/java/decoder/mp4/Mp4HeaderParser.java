/*
 * Reads MPEG-4 visual headers from one frame buffer. It scans byte-aligned positions for start
 * codes, then walks each header bit by bit through a shared BitReader that moves bytePosition and
 * bitPosition on this object. Values from a video object layer header (size, time-increment width,
 * shape, quantiser precision, feature flags) stay in fields across calls, so a frame carrying that
 * header must be parsed before frames that carry only a VOP header. parseHeader returns true only
 * after reading a whole VOP header, which leaves vopCodingType for isIntraFrame and sets the
 * macroblock counts. Unsupported or uncoded content, or running past the data, returns false.
 */
package decoder.mp4;

public final class Mp4HeaderParser
{
	/**
	 * Cursor that bitReader moves through bind; both positions are zeroed at the start of each
	 * parseHeader call.
	 */
	public int bytePosition;
	public int bitPosition;

	int verIdFlag, verId, aspectRatioInfo, controlParametersFlag, vbvParametersFlag;
	int videoObjectLayerShape, timeIncrementResolution, timeIncrementBits, fixedVopRateFlag;
	int width, height, interlacedFlag, spriteEnable, not8Bit, quantPrecision;
	int quantType, loadIntraMatrix, loadNonIntraMatrix, complexityEstimationDisable;
	int dataPartitioning, newpredEnable, reducedResolutionVopEnable, scalability;
	int vopCodingType, moduloTimeBase, vopCoded, vopIdBits, vopIdForPredictionIndication, vopConstantAlpha;
	int intraDcVlcThr, alternateVerticalScanFlag = 0, vopQuant, spare1, spare2, spare3, spare4, spare5, spare6, spare7, spare8;
	int mbWidth, mbHeight, spare9, spare10, spare11;

	public final int getWidth()
	{
		return width;
	}

	public final int getHeight()
	{
		return height;
	}

	public RealNumber resolutionLog;
	BitReader bitReader = new BitReader();

	/**
	 * True when the last VOP header parsed had coding type 0; before any VOP header is seen, the
	 * field's default 0 also gives true.
	 */
	public final boolean isIntraFrame()
	{
		if(vopCodingType == 0)
		{
			return true;
		}
		return false;
	}

	public final boolean parseHeader(byte[] mpg4Frame)
	{
		bitPosition = 0;
		bytePosition = 0;
		// Binding comes after the reset so the reader starts from this object's zeroed cursor.
		bitReader.bind(this);

		while(true)
		{
			// Start codes are only sought on byte boundaries, so leftover bits are skipped one at
			// a time first.
			if((bitPosition % 8) != 0)
			{
				bitReader.skipBits(1);
			}

			else
			{
				int startCode;
				// The 32 bits are only peeked, so each branch must skip the start code itself, or
				// a single byte in the final else.
				if(((startCode = bitReader.peekBits(32, mpg4Frame)) == 432)) // visual_object_sequence_start_code
				{
					bitReader.skipBits(32);
					// Read only to advance past it; the value is not kept.
					int profileAndLevelIndication =  bitReader.readBits(8, mpg4Frame);
				}

				else if(startCode == 433) // visual_object_sequence_end_code
				{
					System.out.println("</visual_object_sequence>");
					bitReader.skipBits(32);
				}

				else if((startCode == 437)) // visual_object_start_code
				{
					bitReader.skipBits(32);
					verIdFlag = bitReader.readBit(mpg4Frame);
					if(verIdFlag == 1)
					{
						verId = bitReader.readBits(4, mpg4Frame);
						bitReader.skipBits(3);
					}
					else
					{
						verId = 1;
					}

					int visualObjectType;
					// Only visual object type 1 is accepted; any other makes the whole frame fail.
					if((visualObjectType = bitReader.readBits(4, mpg4Frame)) != 1)
					{
						return false;
					}

					// Two nested flags decide whether 4 and then 24 more bits follow.
					if(bitReader.readBits(1, mpg4Frame) == 1)
					{
						bitReader.skipBits(4);
						if(bitReader.readBits(1, mpg4Frame) == 1)
						{
							bitReader.skipBits(24);
						}
					}
				}

				else if(((startCode & 0xFFFFFFE0) == 256)) // video_object_start_code
				{
					bitReader.skipBits(32);
				}

				else if(((startCode & 0xFFFFFFF0) == 288)) // video_object_layer_start_code
				{
					// Skips the 32-bit start code plus nine further bits, none of which are kept.
					bitReader.skipBits(41);

					verIdFlag = bitReader.readBit(mpg4Frame);
					if(verIdFlag == 1)
					{
						verId = bitReader.readBits(4, mpg4Frame);
						bitReader.skipBits(3);
					}
					else
					{
						verId = 1;
					}
					aspectRatioInfo = bitReader.readBits(4, mpg4Frame);
					if(aspectRatioInfo == 0x0f)
					{
						bitReader.skipBits(16);

					}

					controlParametersFlag = bitReader.readBit(mpg4Frame);
					if(controlParametersFlag == 1)
					{
						bitReader.skipBits(3);
						vbvParametersFlag = bitReader.readBit(mpg4Frame);
						if(vbvParametersFlag == 1)
						{
							bitReader.skipBits(79);
						}
					}

					// Only shape 0 carries width and height; shape 2 skips most of this header in
					// the else branch below.
					videoObjectLayerShape = bitReader.readBits(2, mpg4Frame);
					// The extra four bits are read only for shape 3 (grayscale) after version 1.
					if((videoObjectLayerShape == 3) && (verId != 1))
					{
						bitReader.skipBits(4);
					}
					bitReader.skipBits(1);
					timeIncrementResolution = bitReader.readBits(16, mpg4Frame);

					// Number of bits used to code the time increment
					if(timeIncrementResolution > 1)
					{
						// Floor of log2 plus one. For resolution 25, log2 is about 4.64, giving 5
						// bits; 30000 gives 15. Resolutions 0 and 1 take the else branch and use
						// 1.
						resolutionLog = RealNumber.log(new RealNumber(timeIncrementResolution));
						timeIncrementBits = (int)resolutionLog.divide(RealNumber.LN2).value() + 1;
						if(timeIncrementBits < 1)
						{
							timeIncrementBits = 1;
						}
					}
					else
					{
						timeIncrementBits = 1;
					}

					bitReader.skipBits(1);

					fixedVopRateFlag = bitReader.readBit(mpg4Frame);

					if(fixedVopRateFlag == 1)
					{
						bitReader.skipBits(timeIncrementBits);
					}
					if(videoObjectLayerShape != 2)
					{
						if(videoObjectLayerShape == 0)
						{
							bitReader.skipBits(1);
							width = bitReader.readBits(13, mpg4Frame);
							bitReader.skipBits(1);
							height = bitReader.readBits(13, mpg4Frame);
							bitReader.skipBits(1);
						}

						interlacedFlag = bitReader.readBit(mpg4Frame);
						bitReader.readBit(mpg4Frame);

						// The field is one bit wide for verId 1 and two bits otherwise, so values
						// 2 and 3 can only appear in later versions.
						spriteEnable = bitReader.readBits((verId == 1) ? 1 : 2, mpg4Frame);
						if((spriteEnable == 1) || (spriteEnable == 2))
						{
							if(spriteEnable != 2)
							{
								bitReader.skipBits(56);
							}

							bitReader.skipBits(9);

							if(spriteEnable != 2)
							{
								bitReader.skipBits(1);
							}
						}

						if((verId != 1) && (videoObjectLayerShape != 0))
						{
							bitReader.skipBits(1);
						}
						not8Bit = bitReader.readBit(mpg4Frame);
						if(not8Bit == 1)
						{
							quantPrecision = bitReader.readBits(4, mpg4Frame);
							bitReader.skipBits(4);
						}
						else
						{
							quantPrecision = 5;
						}

						if(videoObjectLayerShape == 3)
						{
							bitReader.skipBits(3);
						}

						quantType = bitReader.readBit(mpg4Frame);
						if(quantType != 0)
						{
							loadIntraMatrix = bitReader.readBit(mpg4Frame);
							if(loadIntraMatrix == 1)
							{
								skipMatrix(mpg4Frame);
							}

							loadNonIntraMatrix = bitReader.readBit(mpg4Frame);
							if(loadNonIntraMatrix == 1)
							{
								skipMatrix(mpg4Frame);
							}

							// Shape 3 with a non-zero quant type is rejected, but only after its
							// matrices have been skipped.
							if(videoObjectLayerShape == 3)
							{
								return false;
							}
						}

						if(verId != 1)
						{
							bitReader.skipBits(1);
						}

						complexityEstimationDisable = bitReader.readBit(mpg4Frame);

						if(complexityEstimationDisable == 0)
						{
							int estimationMethod;
							// Methods 0 and 1 add two flag-gated groups here; method 1 adds one
							// more at the end.
							if(((estimationMethod = (bitReader.readBits(2, mpg4Frame))) == 0) || (estimationMethod == 1))
							{
								if(bitReader.readBit(mpg4Frame) == 0)
								{
									bitReader.skipBits(6);
								}
								if(bitReader.readBit(mpg4Frame) == 0)
								{
									bitReader.skipBits(4);
								}
							}

							bitReader.skipBits(1);

							if(bitReader.readBit(mpg4Frame) == 0)
							{
								bitReader.skipBits(4);
							}
							if(bitReader.readBit(mpg4Frame) == 0)
							{
								bitReader.skipBits(6);
							}

							bitReader.skipBits(1);

							if(((estimationMethod == 1) && (bitReader.readBit(mpg4Frame) == 0)))
							{
								bitReader.skipBits(2);
							}
						}

						bitReader.skipBits(1);

						dataPartitioning = bitReader.readBit(mpg4Frame);
						if(dataPartitioning == 1)
						{
							bitReader.skipBits(1);
						}

						if(verId != 1)
						{
							newpredEnable = bitReader.readBit(mpg4Frame);
							if(newpredEnable == 1)
							{
								bitReader.skipBits(3);
							}
							reducedResolutionVopEnable = bitReader.readBit(mpg4Frame);
						}
						else
						{
							newpredEnable = 0;
							reducedResolutionVopEnable = 0;
						}

						scalability = bitReader.readBit(mpg4Frame);
						// A scalable layer is skipped over, and the whole parse still returns
						// false.
						if(scalability == 1)
						{
							bitReader.skipBits(27);
							if(videoObjectLayerShape == 1)
							{
								bitReader.skipBits(22);

							}
							return false;
						}
					}
					else
					{
						// Shape 2 path: only later versions carry a scalability flag, and a set
						// flag fails the parse.
						if(verId != 1)
						{
							scalability = bitReader.readBit(mpg4Frame);
							if(scalability == 1)
							{
								bitReader.skipBits(24);
								return false;
							}
						}
						bitReader.skipBits(1);
					}
				}

				else if(startCode == 435) // group_of_vop_start_code
				{
					bitReader.skipBits(56);
				}

				else if((startCode == 438)) // vop_start_code
				{
					bitReader.skipBits(32);
					vopCodingType = bitReader.readBits(2, mpg4Frame);
					moduloTimeBase = 0;
					// Counts 1 bits up to a 0; the readBit in the loop condition also consumes
					// that final 0.
					while(bitReader.readBit(mpg4Frame) == 1)
					{
						moduloTimeBase++;
					}

					bitReader.skipBits(1); // Skip marker bit

					// The increment is read with the width taken from the last layer header, then
					// discarded.
					if(timeIncrementBits != 0)
					{
						bitReader.readBits(timeIncrementBits, mpg4Frame);

					}
					bitReader.skipBits(1); // Skip marker bit

					vopCoded = bitReader.readBit(mpg4Frame);

					// An uncoded VOP returns false, but vopCodingType has already been updated.
					if(vopCoded == 0)
					{
						return false;
					}

					if(newpredEnable == 1)
					{
						// For example, 15 increment bits give 18, which is capped to 15.
						vopIdBits = timeIncrementBits + 3;
						if(vopIdBits > 15)
						{
							vopIdBits = 15;
						}
						bitReader.skipBits(vopIdBits);

						vopIdForPredictionIndication = bitReader.readBit(mpg4Frame);
						if(vopIdForPredictionIndication == 1)
						{
							bitReader.skipBits(vopIdBits);
						}
						bitReader.skipBits(1);
					}

					if(videoObjectLayerShape != 2)
					{
						if((vopCodingType == 1) || ((vopCodingType == 3) && (spriteEnable == 2)))
						{
							bitReader.skipBits(1);
						}
					}

					if((reducedResolutionVopEnable == 1) && (videoObjectLayerShape == 0) && ((vopCodingType == 0) || (vopCodingType == 1)))
					{
						bitReader.skipBits(1);

					}

					if(videoObjectLayerShape != 0)
					{
						if((spriteEnable != 1) || (vopCodingType != 0))
						{
							bitReader.skipBits(56);
						}

						bitReader.skipBits(1);

						if((vopConstantAlpha = bitReader.readBit(mpg4Frame)) != 0)
						{
							bitReader.skipBits(8);
						}
					}

					if(videoObjectLayerShape != 2)
					{
						if(complexityEstimationDisable == 0)
						{
							int estimationMethod;
							if(((estimationMethod = bitReader.readBits(2, mpg4Frame)) == 0) || (estimationMethod == 1))
							{
								if(bitReader.readBit(mpg4Frame) == 0)
								{
									bitReader.skipBits(6);
								}
								if(bitReader.readBit(mpg4Frame) == 0)
								{
									bitReader.skipBits(4);
								}
							}

							bitReader.skipBits(1);
							if(bitReader.readBit(mpg4Frame) == 0)
							{
								bitReader.skipBits(4);
							}

							if(bitReader.readBit(mpg4Frame) == 0)
							{
								bitReader.skipBits(6);
							}
							bitReader.skipBits(1);

							if((estimationMethod == 1) && (bitReader.readBit(mpg4Frame) == 0))
							{
								bitReader.skipBits(2);
							}
						}

						// Three bits give an index from 0 to 7, so the table needs eight entries.
						intraDcVlcThr = IntraDcThreshold.table[bitReader.readBits(3, mpg4Frame)];

						alternateVerticalScanFlag = 0;
						if(interlacedFlag == 1)
						{
							bitReader.skipBits(1);
							alternateVerticalScanFlag = bitReader.readBit(mpg4Frame);
						}

						// With quantPrecision 0 no value is read and the previous vopQuant
						// carries over before the floor of 1.
						if(quantPrecision > 0)
						{
							vopQuant = bitReader.readBits(quantPrecision, mpg4Frame);
						}
						if(vopQuant < 1)
						{
							vopQuant = 1;
						}

						if(vopCodingType != 0)
						{
							bitReader.skipBits(3);
						}
						if(vopCodingType == 2)
						{
							bitReader.skipBits(3);
						}
						if((scalability == 0) && (videoObjectLayerShape != 0) && (vopCodingType != 0))
						{
							bitReader.skipBits(1);
						}
					}

					// Partial macroblocks round up: width 352 gives 22, 360 gives 23.
					mbWidth = (width + 15) / 16;  // Convert width to number of 16x16 blocks
					mbHeight = (height + 15) / 16; // Convert height to number of 16x16 blocks

					return true;
				}

				else if(startCode == 434) // user_data_start_code
				{
					// Moves forward one byte at a time while the second byte ahead is non-zero,
					// for at most 255 steps, so the zero that opens the next start code stops it;
					// the buffer is not kept.
					bitReader.skipBits(32);
					int i;
					byte[] userDataBytes = new byte[256];
					// Read the user data into the buffer
					userDataBytes[0] = (byte)bitReader.peekBits(8, mpg4Frame);
					for(i = 1;i < 256;i++)
					{
						userDataBytes[i] = (byte)(bitReader.peekBits(16, mpg4Frame) & 0xff);
						if(userDataBytes[i] == 0)
						{
							break;
						}
						bitReader.skipBits(8);
					}

				}

				else
				{
					// Any other value: advance one byte and test again.
					bitReader.skipBits(8);
				}

				// Reached only by branches that don't return; a VOP header returns true before
				// getting here.
				if((bytePosition >> 3) >= mpg4Frame.length)
				{
					return false;
				}
			}
		}
	}

	/**
	 * Skips a loaded quantiser matrix: up to 64 eight-bit values, ended early by a value of 0.
	 */
	private void skipMatrix(byte[] mpg4Frame)
	{
		// readBits in the loop condition consumes each value, including the terminating 0.
		for(int i = 0; i < 64 && bitReader.readBits(8, mpg4Frame) != 0; i++)
		{
		}
	}
}
