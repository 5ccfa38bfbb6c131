/*
 * Feeds MarkerPoster byte streams built from StandInDvr records. It checks that frames come back
 * with their channel, time, title, codec and payload, and that the end marker is recognised. It
 * also checks that runs of empty headers are skipped, that a frame cut off by the stream's end is
 * not archived, and that an oversized tagged block ends as a normal end of stream.
 */
package posting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import dataframe.EncodedFrame;
import dvr.StandInDvr;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.io.ByteArrayInputStream;

import org.junit.Test;

public class MarkerPosterTest {

    /** the bytes, then a stream that stays open as the DVR's does */
    static InputStream openStream(byte[] bytes) {
        // After the given bytes, the next read blocks for 60 seconds. The poster must therefore
        // hand over frames while the stream is still open, not only at its end.
        InputStream idle = new InputStream() {
            @Override
            public int read() throws IOException {
                try {
                    Thread.sleep(60000);
                } catch (InterruptedException e) {
                }
                return -1;
            }
        };
        return new SequenceInputStream(new ByteArrayInputStream(bytes), idle);
    }

    @Test
    public void framesComeBackWithChannelTimeTitleAndCodec() throws Exception {
        byte[] jpegA = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        byte[] jpegB = {(byte) 0xFF, (byte) 0xD8, 4, 5, (byte) 0xFF, (byte) 0xD9};
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(new byte[] {7, 7, 7}); // noise before the first header is skipped
        stream.write(StandInDvr.record(0, 100, 13, jpegA, "Gate"));
        stream.write(StandInDvr.record(1, 101, 13, jpegB, null));
        stream.write(StandInDvr.endMarker());

        MarkerPoster poster = new MarkerPoster(15);
        poster.start(openStream(stream.toByteArray()), false);

        EncodedFrame a = (EncodedFrame) poster.takeFrame();
        assertEquals(0, a.header.getChannel());
        // The record holds second 100, and the frame reports it as 100000 milliseconds.
        assertEquals(100000, a.getTime());
        assertEquals("Gate", a.getTitle());
        assertEquals(13, a.codec);
        // The payload comes back without the 4-byte payload header that record() puts in front of
        // it.
        assertArrayEquals(jpegA, a.getDecoded());

        EncodedFrame b = (EncodedFrame) poster.takeFrame();
        assertEquals(1, b.header.getChannel());
        assertEquals(101000, b.getTime());
        // This record was built with no title, so it has no 112-byte text block.
        assertNull(b.getTitle());
        assertArrayEquals(jpegB, b.getDecoded());

        EncodedFrame end = (EncodedFrame) poster.takeFrame();
        assertTrue(end.header.isSpecial());
        poster.stop();
    }

    static void waitForTheEnd(MarkerPoster poster) throws InterruptedException {
        // The poll waits at most 100 * 20 ms = 2 s while the state is 0. A test that got past the
        // end of its stream reads a state other than 0 afterwards.
        for (int i = 0; i < 100 && poster.getState() == 0; i++)
            Thread.sleep(20);
    }

    @Test
    public void aRunOfZeroBlocksIsSkippedAndACutFrameIsNotArchived() throws Exception {
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        byte[] zero = new byte[32];
        zero[0] = 0x40;
        zero[1] = 0x36;
        // The header is 0x40, 0x36, then zeros, so the XOR check byte is 0x40 ^ 0x36 = 0x76. Each
        // block therefore passes the checksum but has no size, channel or codec, and all 21 must
        // be skipped.
        zero[15] = 0x76;
        byte[] frame = StandInDvr.record(0, 100, 13, jpeg, null);
        byte[] cut = StandInDvr.record(1, 101, 13, jpeg, null);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        for (int i = 0; i < 21; i++)
            stream.write(zero);
        stream.write(frame);
        // The last 3 bytes are missing, so the second frame never completes.
        stream.write(cut, 0, cut.length - 3); // the stream ends inside this frame

        MarkerPoster poster = new MarkerPoster(15);
        ByteArrayOutputStream archive = new ByteArrayOutputStream();
        // With Long.MAX_VALUE as the limit, only the missing bytes can stop the second frame from
        // being archived.
        poster.setOutput(archive, Long.MAX_VALUE);
        poster.start(new ByteArrayInputStream(stream.toByteArray()), false);
        waitForTheEnd(poster);
        // The archive must hold exactly the bytes of the complete record and nothing else.
        assertArrayEquals(frame, archive.toByteArray());
    }

    @Test
    public void aTaggedBlockLongerThanTheChunkEndsWithTheStream() throws Exception {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write("<HTAG>".getBytes());
        // 6000 zero bytes follow the tag, more than one chunk, and no closing part comes before
        // the stream ends.
        stream.write(new byte[6000]);
        MarkerPoster poster = new MarkerPoster(15);
        poster.start(new ByteArrayInputStream(stream.toByteArray()), false);
        waitForTheEnd(poster);
        assertEquals("the end of the stream, not an error", 2, poster.getState());
    }
}
