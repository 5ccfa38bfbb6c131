package decoder.mp4;

/**
 * a real number, for the logarithm that gives the bit count of the VOP time
 * increment.
 */
public final class SequenceParams {

    public static final SequenceParams LN2 = new SequenceParams(Math.log(2));

    private final double value;

    public SequenceParams(double value) {
        this.value = value;
    }

    public static SequenceParams log(SequenceParams x) {
        return new SequenceParams(Math.log(x.value));
    }

    public final SequenceParams divide(SequenceParams divisor) {
        return new SequenceParams(value / divisor.value);
    }

    public final double value() {
        return value;
    }
}
