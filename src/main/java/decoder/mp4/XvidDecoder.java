package decoder.mp4;

import decoder.h264.H264Decoder;

import java.nio.ByteBuffer;

import org.jcodec.codecs.mpeg4.MPEG4Decoder;
import org.jcodec.common.model.Picture;

/**
 * MPEG-4 part 2 (as xvid writes it): the headers are read with the project's
 * Mp4HeaderParser, the pictures are decoded by jcodec.
 */
public final class XvidDecoder implements Mpeg4Codec {

    private final Mp4HeaderParser parser = new Mp4HeaderParser();

    private MPEG4Decoder decoder = new MPEG4Decoder();

    private int width = 0, height = 0;

    private byte[][] planes = new byte[3][0];

    public final boolean probeHeader(byte[] frame) {
        return parser.parseHeader(frame);
    }

    public final boolean hasValidSize() {
        return parser.getWidth() > 0 && parser.getHeight() > 0 && parser.getWidth() <= 4096
                && parser.getHeight() <= 4096;
    }

    public final void init() {
        decoder = new MPEG4Decoder();
    }

    public final void feed(byte[] frame) throws Exception {
        int size = ((parser.getWidth() + 15) & ~15) * ((parser.getHeight() + 15) & ~15);
        // fresh planes each frame: the decoder keeps the picture it returns as its reference
        Picture picture = decoder.decodeFrame(ByteBuffer.wrap(frame),
                new byte[][] {new byte[size], new byte[size / 4], new byte[size / 4]});
        if (picture == null)
            throw new Exception("mpeg4 frame not decoded");
        planes = H264Decoder.cropPlanes(picture);
        width = picture.getCroppedWidth();
        height = picture.getCroppedHeight();
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final byte[] getY() {
        return planes[0];
    }

    public final byte[] getU() {
        return planes[1];
    }

    public final byte[] getV() {
        return planes[2];
    }
}
