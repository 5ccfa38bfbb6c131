package parser;

import utility.TextUtils;

/**
 * The DVR's menu settings, read from the body of /auth/config.get:
 * ITEM_NUM=[n] and, for each item i from 0, NAMEi=[..]TYPEi=[..]LEVELi=[..]MINi=[..]MAXi=[..]
 * EDITi=[0|1]EDITSi=[f1,f2,..,]UNITi=[..]OPTIONSi=[o0,o1,..,]VALUEi=[v1,v2,..,]
 * and CAN_HIDE_SETUP=[0|1]. NAME, TYPE and LEVEL are required; the others may be left out.
 * VALUE holds one entry, or one per channel or set.
 */
public final class MenuConfig {

    /**
     * blank items (level 0, no value) after the last one: the dialog reads up to ten rows past an
     * item, and they end its lists
     */
    private static final int BLANK_ITEMS = 10;

    private ConfigItem[] items = new ConfigItem[0];

    private int itemCount = 0;

    private boolean canHideSetup = false;

    /**
     * @return 0 when read, 1 when the body lacks the count or an item's name, type or level
     */
    public final int parse(String body, Session session) {
        try {
            // A missing or non-numeric ITEM_NUM throws and gives 1; a negative count throws at the
            // array.
            int count = Integer.parseInt(TextUtils.extract(body, "ITEM_NUM"));
            ConfigItem[] read = new ConfigItem[count];
            for (int i = 0; i < count; i++) {
                ConfigItem item = new ConfigItem();
                item.name = TextUtils.extract(body, "NAME" + i);
                item.type = TextUtils.extract(body, "TYPE" + i);
                // A missing LEVEL throws in parseShort before the null check below, which also
                // gives 1.
                item.level = Short.parseShort(TextUtils.extract(body, "LEVEL" + i));
                if (item.name == null || item.type == null)
                    return 1;
                item.minValue = toInt(TextUtils.extract(body, "MIN" + i));
                item.maxValue = toInt(TextUtils.extract(body, "MAX" + i));
                item.editable = toInt(TextUtils.extract(body, "EDIT" + i));
                String flags = TextUtils.extract(body, "EDITS" + i);
                // Without EDITS the flags stay null, one flag for the item; EDITS=[] gives an
                // empty array, not null.
                if (flags != null) {
                    String[] entries = TextUtils.split(flags);
                    item.editableFlags = new int[entries.length];
                    for (int k = 0; k < entries.length; k++)
                        item.editableFlags[k] = toInt(entries[k]);
                }
                String unit = TextUtils.extract(body, "UNIT" + i);
                item.unit = unit == null ? "" : unit;
                String[] options = TextUtils.split(TextUtils.extract(body, "OPTIONS" + i));
                // At least maxValue + 1 slots, e.g. MAX=3 with two options gives four, the last
                // two null.
                item.options = new String[Math.max(item.maxValue + 1, options == null ? 0
                        : options.length)];
                if (options != null)
                    System.arraycopy(options, 0, item.options, 0, options.length);
                String value = TextUtils.extract(body, "VALUE" + i);
                item.value = value == null ? "" : value;
                String[] values = TextUtils.split(item.value);
                // values is never empty: no VALUE or VALUE=[] gives {""}; "1,2," gives two
                // entries.
                item.values = values.length == 0 ? new String[] {""} : values;
                read[i] = item;
            }
            // A missing CAN_HIDE_SETUP counts as 0, so false.
            canHideSetup = toInt(TextUtils.extract(body, "CAN_HIDE_SETUP")) == 1;
            // The fields change only here, after every item read, so a failed parse keeps the
            // previous settings.
            items = new ConfigItem[count + BLANK_ITEMS];
            System.arraycopy(read, 0, items, 0, count);
            for (int i = count; i < items.length; i++)
                items[i] = new ConfigItem();
            itemCount = count;
            return 0;
        } catch (Exception e) {
            return 1;
        }
    }

    private static int toInt(String text) {
        // null or blank reads as 0; any other text must be an integer, or parse throws.
        return (text == null || text.trim().equals("")) ? 0 : Integer.parseInt(text.trim());
    }

    public final void reset() {
        items = new ConfigItem[0];
        itemCount = 0;
        canHideSetup = false;
    }

    /**
     * @return the items, then the blank ones
     */
    public final ConfigItem[] getItems() {
        return items;
    }

    public final int getItemCount() {
        return itemCount;
    }

    /**
     * @return true when the device lets the ezRecord / QuickRecord Setup node show
     */
    public final boolean canHideSetup() {
        return canHideSetup;
    }
}
