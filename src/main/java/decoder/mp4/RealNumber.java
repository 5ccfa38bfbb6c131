package decoder.mp4;

/**
 * a real number, for the logarithm that gives the bit count of the VOP time
 * increment.
 */
public final class RealNumber {

    public static final RealNumber LN2 = new RealNumber(Math.log(2));

    private final double value;

    public RealNumber(double value) {
        this.value = value;
    }

    public static RealNumber log(RealNumber x) {
        return new RealNumber(Math.log(x.value));
    }

    public final RealNumber divide(RealNumber divisor) {
        return new RealNumber(value / divisor.value);
    }

    public final double value() {
        return value;
    }
}
