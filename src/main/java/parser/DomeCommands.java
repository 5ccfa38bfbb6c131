package parser;

/**
 * The names of the dome commands, by the ids the windows send.
 */
public final class DomeCommands {

    private static final String[] NAMES = {"AF", "FOCUS_NEAR", "FOCUS_FAR", "IRIS_OPEN",
            "IRIS_CLOSE", "ZOOM_IN", "ZOOM_OUT", "UP", "DOWN", "LEFT", "RIGHT", "STOP",
            "SET_PRESET", "GO_PRESET"};

    /**
     * @return the command's name, "" for an unknown id
     */
    public static String nameOf(int id) {
        // Ids run 0 to 13, e.g. 11 gives STOP; a negative id or 14 and up gives "".
        return (id >= 0 && id < NAMES.length) ? NAMES[id] : "";
    }
}
