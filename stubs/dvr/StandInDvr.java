/*
 * STAND-IN DVR - not the real device and not a rebuild of its firmware.
 *
 * A plain stand-in for the network video recorder that the client talks to, so that the
 * client's code can run and be tested on this machine. JDK only; start it with
 *     java stubs/dvr/StandInDvr.java <port>
 * and it listens on 127.0.0.1 at that port. The tests start this same code.
 * It speaks the protocol the client's parsers read (see README, "The stand-in DVR") and
 * computes every answer from its own state.
 */
package dvr;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public final class StandInDvr {

    // ---------- video records, as dataframe.FrameInfo / PayloadHeader read them ----------

    /** frame header version 54: multi-byte fields big-endian, channel in byte 3's high nibble */
    static final int VERSION = 0x36;

    /** frames per second that each channel sends, also written into byte 14 */
    static final int FPS = 4;

    /**
     * One record: 16-byte frame header, 16-byte extended header, an optional 112-byte text
     * block holding the title, then the 4-byte payload header and the codec data.
     */
    public static byte[] record(int channel, long seconds, int codec, byte[] data, String title) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int frameSize = 4 + data.length;
        byte[] h = new byte[16];
        h[0] = 0x40;
        h[1] = (byte) VERSION;
        h[3] = (byte) (channel << 4);
        putInt(h, 4, frameSize);
        putInt(h, 8, (int) seconds);
        h[14] = (byte) (FPS << 3 | 1); // low 3 bits 1: the frame may be decoded
        h[15] = checksum(h);
        out.write(h, 0, 16);
        byte[] ext = new byte[16];
        int block = title == null ? 0 : 112;
        ext[2] = (byte) (block >> 8);
        ext[3] = (byte) block;
        out.write(ext, 0, 16);
        if (title != null) {
            byte[] text = new byte[112]; // status 0, reserved 0, text from byte 20
            byte[] t = title.getBytes(StandardCharsets.ISO_8859_1);
            System.arraycopy(t, 0, text, 20, Math.min(t.length, 92));
            out.write(text, 0, 112);
        }
        out.write(codec >> 8);
        out.write(codec);
        out.write(0);
        out.write(4);
        out.write(data, 0, data.length);
        return out.toByteArray();
    }

    /** the two special headers (codec type 30, size 0) that mark the end of a playback */
    public static byte[] endMarker() {
        byte[] one = new byte[32];
        one[0] = 0x40;
        one[1] = (byte) VERSION;
        one[12] = 0x02; // flagG
        one[13] = (byte) (30 << 2);
        one[15] = checksum(one);
        byte[] two = new byte[64];
        System.arraycopy(one, 0, two, 0, 32);
        System.arraycopy(one, 0, two, 32, 32);
        return two;
    }

    private static byte checksum(byte[] h) {
        byte sum = 0;
        for (int i = 0; i < 15; i++)
            sum ^= h[i];
        return sum;
    }

    private static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) (v >> 24);
        b[at + 1] = (byte) (v >> 16);
        b[at + 2] = (byte) (v >> 8);
        b[at + 3] = (byte) v;
    }
}
