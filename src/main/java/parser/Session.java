package parser;

import utility.TextUtils;

/**
 * The session that a login opens, read from the login body:
 * RESULT=[0]THREAD_ID=[id]CHANNEL_NUM=[n]CHANNEL_STATE=[s1,s2,..,]DOME_ID=[..,]
 * DOME_PROTOCOL=[..,]PROTOCOL_LIST=[name1,name2,..,]
 * RESULT is 0 for a granted login, else 2 connection full, 3 only one administrator, 4
 * authentication refused, 5 protected. The lists hold one entry per channel: its state (not 0 =
 * a dome is attached), its dome ID and the index of its dome protocol in PROTOCOL_LIST.
 */
public class Session {

    private boolean loggedIn = false;
    private String threadId = "";
    private int channelCount = 0;
    private int[] channelStates = new int[0];
    private int[] domeIds = new int[0];
    private int[] domeProtocols = new int[0];
    private String[] protocols = new String[0];

    /**
     * @return 0 logged in, 1 body not readable, or the refusal 2 to 5 that the body gives
     */
    public final int parse(String body) {
        try {
            // A missing or non-numeric RESULT throws and gives 1.
            int result = Integer.parseInt(TextUtils.extract(body, "RESULT"));
            // Refusals return before any field changes.
            if (result >= 2 && result <= 5)
                return result;
            String id = TextUtils.extract(body, "THREAD_ID");
            int count = Integer.parseInt(TextUtils.extract(body, "CHANNEL_NUM"));
            // RESULT 1 or any value other than 0, an empty THREAD_ID, or a count outside 1 to 16
            // give 1.
            if (result != 0 || id == null || id.equals("") || count < 1 || count > 16)
                return 1;
            // Missing or short lists are padded: states 0, dome IDs 1, protocols 0, the same
            // answers the getters give out of range.
            channelStates = toInts(TextUtils.extract(body, "CHANNEL_STATE"), count, 0);
            domeIds = toInts(TextUtils.extract(body, "DOME_ID"), count, 1);
            domeProtocols = toInts(TextUtils.extract(body, "DOME_PROTOCOL"), count, 0);
            String list = TextUtils.extract(body, "PROTOCOL_LIST");
            protocols = list == null ? new String[0] : TextUtils.split(list);
            // The logged-in flag, id and count are set only after every list parsed.
            threadId = id;
            channelCount = count;
            loggedIn = true;
            return 0;
        } catch (Exception e) {
            return 1;
        }
    }

    /**
     * E.g. "3,1," with count 4 and missing 1 gives {3, 1, 1, 1}; entries past count are ignored; a
     * bad number throws.
     */
    private static int[] toInts(String list, int count, int missing) {
        int[] values = new int[count];
        String[] entries = list == null ? new String[0] : TextUtils.split(list);
        for (int i = 0; i < count; i++)
            values[i] = i < entries.length ? Integer.parseInt(entries[i].trim()) : missing;
        return values;
    }

    public final boolean isLoggedIn() {
        return loggedIn;
    }

    public final String getThreadId() {
        return threadId;
    }

    public final void logout() {
        // Only the flag clears; the thread id and channel lists stay as read.
        loggedIn = false;
    }

    public final int getChannelCount() {
        return channelCount;
    }

    /**
     * @param channel one-based
     */
    public final int getChannelState(int channel) {
        return (channel >= 1 && channel <= channelCount) ? channelStates[channel - 1] : 0;
    }

    /**
     * @param channel one-based
     * @return the dome ID of the channel
     */
    public final int getDomeId(int channel) {
        return (channel >= 1 && channel <= channelCount) ? domeIds[channel - 1] : 1;
    }

    /**
     * @param channel one-based
     * @return the index of the channel's dome protocol in getProtocols()
     */
    public final int getDomeProtocol(int channel) {
        return (channel >= 1 && channel <= channelCount) ? domeProtocols[channel - 1] : 0;
    }

    public final String[] getProtocols() {
        return protocols;
    }
}
