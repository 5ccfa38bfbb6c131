/*
 * Keeps per-channel statistics in six parallel public arrays of 16 slots, all indexed by the same
 * channel number.
 */
package sys;

/**
 * 各通道的全局数据
 */
public final class DataSlots {

    static public String codecNames[] = new String[16];
    static public int decodedCounts[] = new int[16];
    static public double decodeSeconds[] = new double[16];
    static public int intervalCounts[] = new int[16];
    static public double frameIntervals[] = new double[16];
    static public int frameKilobytes[] = new int[16];

    static {
        int i;

        // Filling names with empty strings means an unnamed slot reads as "" instead of null; the
        // bound 16 must match the array sizes.
        for (i = 0; i < 16; i++) {
            codecNames[i] = "";
        }
    }

    /**
     * Leaves codecNames and frameKilobytes untouched.
     */
    static public void clearSlots() {
        int i;

        for (i = 0; i < 16; i++) {
            decodedCounts[i] = 0;
            decodeSeconds[i] = 0.0;
            intervalCounts[i] = 0;
            frameIntervals[i] = 0.0;
        
        }
    }
}
