package sys;

/**
 * 各通道的全局数据
 */
public final class DataSlots {

    /**
     * Every array holds exactly 16 entries, indexed by channel 0 to 15; callers must keep the
     * index in that range.
     */
    static public String labels[] = new String[16];
    static public int intValues[] = new int[16];
    static public double doubleValues[] = new double[16];
    static public int intStates[] = new int[16];
    static public double doubleStates[] = new double[16];
    static public int intCounters[] = new int[16];

    static {
        int i;

        for (i = 0; i < 16; i++) {
            labels[i] = "";
        }
    }

    /**
     * Leaves labels and intCounters untouched.
     */
    static public void clearSlots() {
        int i;

        for (i = 0; i < 16; i++) {
            intValues[i] = 0;
            doubleValues[i] = 0.0;
            intStates[i] = 0;
            doubleStates[i] = 0.0;
        
        }
    }
}
