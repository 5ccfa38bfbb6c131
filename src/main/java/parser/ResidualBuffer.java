package parser;

/**
 * The hidden string table under another name; see StreamNames.
 */
public final class ResidualBuffer extends StreamNames {
}
