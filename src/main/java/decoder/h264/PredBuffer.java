package decoder.h264;

/**
 * the intra prediction work area of IntraPredictor.
 */
public final class PredBuffer {
}
