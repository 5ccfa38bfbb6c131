package decoder.mp4.xvid;

/**
 * the options of an MPEG-4 decoder; the decoder used needs none set.
 */
public final class XvidOptions {
}
