/*
 * Checks that VideoDecoder turns StandInDvr records into pictures: a drawn JPEG, every frame of
 * the MPEG-4 and H.264 sample clips, and a switch between codecs partway through. The clip checks
 * sample each picture's four coloured quarters with a colour tolerance. Two smaller tests check
 * that ImageScaler crops from the origin and that Mp4HeaderParser reads a layer header which
 * carries a loaded quantiser matrix.
 */
package decoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import dataframe.EncodedFrame;
import decoder.mp4.Mp4HeaderParser;
import dvr.StandInDvr;
import sys.DataSlots;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.List;

import org.junit.Test;

public class VideoDecoderTest {

    /**
     * The codec checks below read DataSlots.codecNames[0] after this decoder has run.
     */
    VideoDecoder decoder = new VideoDecoder(0);

    BufferedImage decode(int codec, byte[] data) throws Exception {
        // The data is wrapped in a full record (channel 0, second 100, title "Gate"), so the
        // decoder gets the headers and text block as well as the codec bytes.
        return decoder.decode(new EncodedFrame(StandInDvr.record(0, 100, codec, data, "Gate")));
    }

    /** the clips show red, green, blue and yellow quarters, 176x144 */
    static void assertQuarters(BufferedImage image) {
        assertNotNull(image);
        assertEquals(176, image.getWidth());
        assertEquals(144, image.getHeight());
        // The four points lie well inside each quarter, away from the dividing lines at x 88 and y
        // 72.
        assertColour(Color.RED, image.getRGB(44, 30));
        assertColour(Color.GREEN, image.getRGB(132, 30));
        assertColour(Color.BLUE, image.getRGB(44, 115));
        assertColour(Color.YELLOW, image.getRGB(132, 115));
    }

    static void assertColour(Color expected, int rgb) {
        Color c = new Color(rgb);
        // Each channel may be off by at most 23, which allows for lossy coding: a red read back as
        // 232 passes (255 - 232 = 23), while 231 fails.
        assertTrue("expected " + expected + " got " + c, Math.abs(c.getRed() - expected.getRed()) < 24
                && Math.abs(c.getGreen() - expected.getGreen()) < 24
                && Math.abs(c.getBlue() - expected.getBlue()) < 24);
    }

    @Test
    public void decodesAJpegFrame() throws Exception {
        BufferedImage image = decode(StandInDvr.JPEG, StandInDvr.drawJpeg(Color.BLUE, "Gate", 100, 0.9f));
        assertEquals(320, image.getWidth());
        assertEquals(240, image.getHeight());
        // The point (5, 5) is far from the title at y 110, the time text and the squares, so only
        // the background colour shows there.
        assertColour(Color.BLUE, image.getRGB(5, 5));
    }

    @Test
    public void decodesEveryFrameOfTheMpeg4Clip() throws Exception {
        List<byte[]> frames = StandInDvr.mpeg4Frames(StandInDvr.sample("clip.m4v"));
        // This count of 20 comes from the way StandInDvr.mpeg4Frames splits the clip, with each
        // frame ending at its VOP.
        assertEquals(20, frames.size());
        for (byte[] frame : frames)
            assertQuarters(decode(StandInDvr.MPEG4, frame));
    }

    @Test
    public void decodesEveryFrameOfTheH264Clip() throws Exception {
        List<byte[]> frames = StandInDvr.h264Frames(StandInDvr.sample("clip.264"));
        assertEquals(20, frames.size());
        for (byte[] frame : frames)
            assertQuarters(decode(StandInDvr.H264, frame));
    }

    @Test
    public void aCodecChangeRestartsTheDecoder() throws Exception {
        List<byte[]> mpeg4 = StandInDvr.mpeg4Frames(StandInDvr.sample("clip.m4v"));
        List<byte[]> h264 = StandInDvr.h264Frames(StandInDvr.sample("clip.264"));
        // The decoder first sees MPEG-4, then H.264 frames taken from the middle of that clip,
        // then MPEG-4 again. After each switch the codec name must change and the pictures must
        // stay right.
        for (int i = 0; i < 3; i++)
            assertQuarters(decode(StandInDvr.MPEG4, mpeg4.get(i)));
        assertEquals("mpg4", DataSlots.codecNames[0]);
        for (int i = 10; i < 13; i++)
            assertQuarters(decode(StandInDvr.H264, h264.get(i)));
        assertEquals("h264", DataSlots.codecNames[0]);
        // from the second key frame of the MPEG-4 clip on, as a stream joined midway
        for (int i = 10; i < 13; i++)
            assertQuarters(decode(StandInDvr.MPEG4, mpeg4.get(i)));
        assertEquals("mpg4", DataSlots.codecNames[0]);
    }

    @Test
    public void aCropAtTheOriginSmallerThanTheFrameIsCropped() {
        BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        image.setRGB(3, 3, Color.WHITE.getRGB());
        // Only the white pixel at (3, 3) lies outside the top-left 2x2 area, so a correct crop
        // keeps the pixel at (1, 1) black.
        BufferedImage crop = ImageScaler.cropAndScale(image, 0, 0, 2, 2, 2, 2);
        assertEquals(2, crop.getWidth());
        assertColour(Color.BLACK, crop.getRGB(1, 1));
    }

    /** the bits given as 0s and 1s, spaces left out, as bytes */
    static byte[] bits(String text) {
        String s = text.replace(" ", "");
        // The size rounds up to whole bytes and adds four zero bytes after them. For example, 10
        // bits give 2 + 4 = 6 bytes.
        byte[] bytes = new byte[(s.length() + 7) / 8 + 4];
        // Bit i goes into byte i / 8, most significant bit first. For example, bit 9 sets 0x40 in
        // byte 1.
        for (int i = 0; i < s.length(); i++)
            if (s.charAt(i) == '1')
                bytes[i / 8] |= 0x80 >> (i % 8);
        return bytes;
    }

    @Test
    public void aLoadedQuantiserMatrixIsSkippedInTheLayerHeader() {
        // a 176x144 layer of version 1 with quant_type 1 and an intra matrix (255, 255, end),
        // then a coded I-VOP
        byte[] header = bits("00000000 00000000 00000001 00100000 0 00000001 0 0001 0 00 1"
                + " 0000000000001010 1 0 1 0000010110000 1 0000010010000 1 0 1 0 0"
                + " 1 1 11111111 11111111 00000000 0 1 1 0 0 0000"
                + " 00000000 00000000 00000001 10110110 00 0 1 0000 1 1 00000000");
        Mp4HeaderParser parser = new Mp4HeaderParser();
        // Parsing must succeed and report the right size, which is only possible if the matrix
        // bytes are stepped over correctly.
        assertTrue(parser.parseHeader(header));
        assertEquals(176, parser.getWidth());
        assertEquals(144, parser.getHeight());
    }
}
