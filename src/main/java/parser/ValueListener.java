package parser;

/**
 * Told of a value chosen or changed in a dialog or widget.
 */
public interface ValueListener {

    /**
     * value is whatever the dialog or widget chose; its type depends on the caller.
     */
    void onChange(Object value);
}
