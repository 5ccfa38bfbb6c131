package decoder.mp4;

/**
 * reads a buffer bit by bit, most significant bit first, for
 * Mp4HeaderParser; the position is the parser's, counted in bits in both
 * bytePosition and bitPosition. Bits past the end read as 0.
 */
public final class BitReader {

    private Mp4HeaderParser parser;

    public final void bind(Mp4HeaderParser parser) {
        this.parser = parser;
    }

    public final int peekBits(int n, byte[] data) {
        int pos = parser.bytePosition;
        int value = 0;
        for (int i = 0; i < n; i++, pos++) {
            int index = pos >> 3;
            int bit = index < data.length ? (data[index] >> (7 - (pos & 7))) & 1 : 0;
            value = (value << 1) | bit;
        }
        return value;
    }

    public final int readBits(int n, byte[] data) {
        int value = peekBits(n, data);
        skipBits(n);
        return value;
    }

    public final int readBit(byte[] data) {
        return readBits(1, data);
    }

    public final void skipBits(int n) {
        parser.bytePosition += n;
        parser.bitPosition = parser.bytePosition;
    }
}
