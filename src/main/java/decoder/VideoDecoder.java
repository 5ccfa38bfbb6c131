package decoder;

import dataframe.BaseFrame;
import dataframe.EncodedFrame;
import decoder.h264.H264Decoder;
import decoder.jpg.JpegDecoder;
import decoder.mp4.Mpeg4Codec;
import decoder.mp4.XvidDecoder;
import decoder.mp4.xvid.XvidOptions;
import sys.DataSlots;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

/**
 * selects the decoder to use based on the codec type of the frame.
 * 
 */
public final class VideoDecoder {

	/**
	 * false for first frame. else true
	 */
	private boolean started = false;

	/**
	 * size of decoded frame
	 */
	private int lastSize = 0;

	/**
	 * instance of h264decoder
	 */
	H264Decoder h264Decoder = new H264Decoder();

	/**
	 * instance of mpeg4decoder
	 */
	Mpeg4Codec mpeg4Decoder = new XvidDecoder();

	/**
	 * instance of jpegdecoder
	 */
	JpegDecoder jpegDecoder;

	/**
	 * if jpeg decoding failed before
	 */
	boolean jpegFailed = false;

	/**
	 * frame width
	 */
	int width;

	/**
	 * frame height
	 */
	int height;

	/**
	 * channel number
	 * 
	 */
	private int channelNum = 0;

	/**
	 * codec type of the last frame
	 */
	private int lastCodec = 0;

	/**
	 * channel of the last frame, if different than this value the header will be
	 * reset.
	 */
	private int lastChannel = -2;

	/**
	 * time decode started
	 */
	private long decodeStart = 0;

	/**
	 * time decode stopped
	 */
	private long decodeTime = 0;

	public VideoDecoder(int channel) {
		// instance is created but not kept
		new XvidOptions();
		jpegDecoder = new JpegDecoder();
		channelNum = channel;
	}

	public final void reset() {
		started = false;
	}

	public final synchronized BufferedImage decode(BaseFrame frame)
			throws Exception {

		decodeStart = System.currentTimeMillis();
		BufferedImage bf = null; // this is set by one of the decoder
		boolean isField = false;
		byte[] srcData = frame.getDecoded();
		Decoder decoder = new Decoder();

		int channel = 0;
		try {
			// The cast fails for a JpegFrame, and that frame then gets channel -1.
			channel = ((EncodedFrame) frame).getChannel();
		} catch (Exception ex) {
			channel = -1; // not an EncodedFrame
		}

		// The first call only records codec and channel; a later change of either resets the decoder
		// state.
		if (!started && lastCodec == 0 && lastChannel == -2) {
			lastCodec = frame.codec;
			lastChannel = channel;
		} else if (lastCodec != frame.codec) {
			// different codec, restart decoder
			started = false;
			lastCodec = frame.codec;
		} else if (lastChannel != channel) {
			// different channel, restart decoder
			started = false;
			lastChannel = channel;
		}

		switch (lastCodec) {

		case 209:
			// Codec 209 is the field variant of the JPEG cases and shares their path.
			isField = true; // falls through
		case 13:
		case 210:

			if (!started) {
				// Probes the first frame after a reset only; it does not decode the frame.
				JpegDecoder.load(srcData);
				lastSize = computeSize(JpegDecoder.getWidth(),
						JpegDecoder.getHeight());
				started = true;
				DataSlots.codecNames[channelNum] = "mjpg";
			}

			// try imageio first
			try {
				if (!this.jpegFailed) {
					bf = ImageIO.read(new ByteArrayInputStream(srcData));
					// Keeps only the top half of a field-coded 720x576 or 720x480 frame; e.g. 576
					// rows give 288.
					if (!(!isField || bf.getWidth() != 720 || (bf.getHeight() != 576 && bf
							.getHeight() != 480)))
						bf = ImageScaler.scaleTopHalf(bf, 720, bf.getHeight() / 2);
				}
			} catch (Exception ex) {
				// After one ImageIO failure, every later JPEG in this decoder takes the fallback
				// decoder.
				this.jpegFailed = true;
				ByteArrayInputStream jpegByte;
				// try with other decoder
				bf = JpegDecoder.decodeStream(
						jpegByte = new ByteArrayInputStream(srcData), lastSize);
				jpegByte.close();
			}

			break;
		case 225:
			isField = true; // falls through

		case 14:
		case 226:
			// Any field count other than 1 skips decoding and returns null; this cast assumes an
			// EncodedFrame.
			if (!(((EncodedFrame) frame).header.getFieldCount() == 1))
				break;
			if (mpeg4Decoder.probeHeader(srcData)) {
				// Returns null without touching stats if the probed size is not valid.
				if (!mpeg4Decoder.hasValidSize())
					return null;

				if (!started)
					mpeg4Decoder.init();

				mpeg4Decoder.feed(srcData);
				width = mpeg4Decoder.getWidth();
				height = mpeg4Decoder.getHeight();
				lastSize = computeSize(width, height);

				decoder.decodeBytes(mpeg4Decoder.getY(), mpeg4Decoder.getU(),
						mpeg4Decoder.getV(), width, height, lastSize, isField,
						new Region(0, 0));

				bf = decoder.getImage();

				if (!started) {
					started = true;
					DataSlots.codecNames[channelNum] = "mpg4";
				}

			} else
				throw new Exception("mpeg4 header parsing failed");

			break;

		case 241:
			isField = true; // falls through
		case 15:
		case 242:
			if (!(((EncodedFrame) frame).header.getFieldCount() == 1))
				break;
			// The field mode is set only when the decoder restarts, so later frames keep it.
			if (!started)
				h264Decoder.setFieldMode(isField);
			h264Decoder.decodeFrame(srcData);

			width = h264Decoder.getWidth();
			height = h264Decoder.getHeight();
			lastSize = computeSize(width, height);

			decoder.decodeBytes(h264Decoder.getY(), h264Decoder.getU(),
					h264Decoder.getV(), width, height, lastSize, isField,
					new Region(0, 0));

			bf = decoder.getImage();

			if (!started) {
				started = true;
				DataSlots.codecNames[channelNum] = "h264";
			}

			break;

		default:
			break;
		}

		if (bf != null) {
			decodeTime = System.currentTimeMillis() - decodeStart;

			// The first decoded frame seeds the averages; decodedCounts counts the decoded frames.
			if (DataSlots.decodedCounts[channelNum] == 0) {
				DataSlots.decodeSeconds[channelNum] = (double) decodeTime / 1000;
				DataSlots.frameKilobytes[channelNum] = srcData.length / 1024;
			} else {
				// running average of the decode time in seconds
				DataSlots.decodeSeconds[channelNum] = (DataSlots.decodeSeconds[channelNum]
						* DataSlots.decodedCounts[channelNum] + decodeTime / 1000.0)
						/ (DataSlots.decodedCounts[channelNum] + 1);
				// Integer division makes the running kilobyte average round down at each step.
				DataSlots.frameKilobytes[channelNum] = (DataSlots.frameKilobytes[channelNum]
						* DataSlots.decodedCounts[channelNum] + srcData.length / 1024)
						/ (DataSlots.decodedCounts[channelNum] + 1);
			}
			DataSlots.decodedCounts[channelNum]++;
		}
		return bf;
	}

	// always returns 0
	private static int computeSize(int w, int h) {
		return 0;
	}

}
