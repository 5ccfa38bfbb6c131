package parser;

/**
 * One item of the DVR's menu settings.
 */
public final class ConfigItem {

    public String name = "";

    /**
     * DST, WEEKTIME, TEXT, VIRTKB, INT, STR, ONOFF, YESNO, HOUR_MIN, TIMEONLY, DATEONLY, CAMSEL,
     * ALTSEL, NONE, or "" for a group
     */
    public String type = "";

    /**
     * depth in the menu: 0 starts a tab
     */
    public short level = 0;

    /**
     * MenuConfig sizes options to at least maxValue + 1, so every value from 0 to maxValue has a
     * slot.
     */
    public int minValue = 0;

    public int maxValue = 0;

    /**
     * 1 when the item may be changed
     */
    public int editable = 0;

    /**
     * per value: 1 when that value may be changed; null when the item has one flag
     */
    public int[] editableFlags = null;

    /**
     * unit is "" when the body gives none, never null.
     */
    public String unit = "";

    /**
     * the choices of STR, ONOFF and YESNO items, by value
     */
    public String[] options = new String[0];

    /**
     * the value as sent, "" for an item without one
     */
    public String value = "";

    /**
     * the value's entries: one, or one per channel or set (three per channel for Per Camera
     * Config items)
     */
    public String[] values = {""};
}
