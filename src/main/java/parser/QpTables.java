package parser;

/**
 * The hidden string table under another name; see StreamNames.
 */
public final class QpTables extends StreamNames {
}
