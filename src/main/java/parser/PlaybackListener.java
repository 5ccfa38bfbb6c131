package parser;

/**
 * Told of a value chosen or changed in a dialog or widget.
 */
public interface PlaybackListener {

    void onChange(Object value);
}
