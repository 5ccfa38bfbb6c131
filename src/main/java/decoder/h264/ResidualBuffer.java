package decoder.h264;

/**
 * the residual work area of IntraPredictor.
 */
public final class ResidualBuffer {
}
