/*
 * Provides static helpers for binary parsing: reading 32- and 16-bit integers from byte arrays in
 * either byte order, pulling a bit field out of one byte, and printing bytes as hex to standard
 * output.
 */
package utility;

public final class ByteUtils {
	
    /**
     * 读取 4 字节整数；isMotorola 为 true 时按大端序读取，否则按小端序
     */
    public static int readInt(boolean isMotorola, byte[] data, int offset) {
        // Too few bytes yields 0, which looks the same as a stored zero. Masking with 0xFF keeps
        // each byte unsigned: bytes 01 02 03 04 give 0x01020304 big-endian and 0x04030201
        // little-endian.
        if (offset + 4 > data.length){
            return 0;
        }
        
        int result = 0;

        if (isMotorola) {
            result +=  (data[offset++] & 0xFF) << 24;
            result +=  (data[offset++] & 0xFF) << 16;
            result +=  (data[offset++] & 0xFF) << 8;
            result +=  (data[offset] & 0xFF);
        } else {
            result +=  (data[offset++] & 0xFF);
            result +=  (data[offset++] & 0xFF) << 8;
            result +=  (data[offset++] & 0xFF) << 16;
            result +=  (data[offset] & 0xFF) << 24;
        }

        return result;
    }
    
    /**
     * Same rules on two bytes; the result is always 0 to 65535 because no sign is restored.
     */
    public static int readShort(boolean isMotorola, byte[] data, int offset) {
        if (offset + 2 > data.length){
            return 0;
        }
        
        int result = 0;

        if (isMotorola) {
            result +=  (data[offset++] & 0xFF) << 8;
            result +=  (data[offset] & 0xFF);
        } else {
            result +=  (data[offset++] & 0xFF);
            result +=  (data[offset] & 0xFF) << 8;
        }

        return result;
    }
    /**
     * Fixed little-endian form, equal to readShort with isMotorola false.
     */
    public static int readUnsignedShort(byte[] data, int offset) {
        if (offset + 2 > data.length){
            return 0;
        }
        
        int result = 0;

        result +=  (data[offset++] & 0xFF);
        result +=  (data[offset] & 0xFF) << 8;

        return result;
    }
    
    /**
     * Bit positions count from 1 at the least significant bit; the byte is shifted down by
     * beginIndex-1 and masked to the field width. For 0xB4, bits 3 to 5 give shift 2 then mask
     * 0x07, so 5. Width 8 returns the shifted byte unmasked, and widths outside 2 to 8 use the
     * one-bit mask.
     */
    public static byte extractBits(byte data, int beginIndex, int endIndex){
    	if(beginIndex > 1){
    		data = (byte) (data >> (beginIndex - 1));
    	}
    	switch(endIndex - beginIndex + 1){
    	case 2:
    		return (byte) (data & 0x03);
    	case 3:
    		return (byte) (data & 0x07);
    	case 4:
    		return (byte) (data & 0x0F);
    	case 5:
    		return (byte) (data & 0x1F);
    	case 6:
    		return (byte) (data & 0x3F);
    	case 7:
    		return (byte) (data & 0x7F);
    	case 8:
    		return data;
    	default:
    		return (byte) (data & 0x01);
    	}
    }

    /**
     * Prints from start as lowercase hex, one space after each byte and a line break every 16
     * bytes. A limit of 0 means no limit, since the break check is skipped and line stays 0; a
     * limit of n returns right after the nth break, so 1 prints only 16 bytes. Null data or a
     * negative limit prints nothing.
     */
    public static void printHex(byte[] data, int start, int maximum_lines) {
        int line = 0;
        int data_len = 0;

        if ((data == null) || (maximum_lines < 0)) {
            return;
        }
        for (data_len = 0
                ; ((data_len + start) < data.length) && line <= maximum_lines
                ; data_len++) {
            if ((maximum_lines != 0) && ( data_len != 0)
                    && ((data_len % 16) == 0)) {
                System.out.println();
                line++;
                if ( line == maximum_lines) {
                    return;
                }
            }
            // Pads single-digit values so every byte takes two characters, for example 0x0A prints
            // as 0a.
            if (Integer.toHexString(data[data_len + start] & 0xFF).length()
                    == 1) {
                System.out.print("0"
                        + Integer.toHexString(data[data_len + start] & 0xFF)
                        + " ");
            } else {
                System.out.print(Integer.toHexString(data[data_len + start]
                        & 0xFF)
                        + " ");
            }
        }
    }
}
