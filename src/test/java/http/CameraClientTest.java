/*
 * Runs CameraClient over HTTP against a fresh StandInDvr for each test. The tests cover titles,
 * the digest login, paged event lists, reading and writing the menu settings, dome commands and a
 * gzip-compressed reply. Results are checked twice: through the client's own return codes (0 for
 * success, 22 for a wrong password, 33 when no one is logged in) and through the DVR's public
 * state.
 */
package http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import dvr.StandInDvr;
import parser.Bookmark;
import parser.ConfigItem;
import parser.EventList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class CameraClientTest {

    StandInDvr dvr;
    /**
     * JUnit makes a new test instance for each test, so every test starts with a logged-out client
     * and an empty bookmark.
     */
    CameraClient client = new CameraClient();
    Bookmark bookmark = new Bookmark();

    @Before
    public void startDvr() throws Exception {
        // Port 0 lets the system choose a free port, which getPort then reports. StandInDvr
        // listens only on the loopback address, which is why the bookmark uses 127.0.0.1.
        dvr = new StandInDvr(0);
        bookmark.setAddress("127.0.0.1");
        bookmark.setPort(dvr.getPort());
        bookmark.setUsername(StandInDvr.USER);
        bookmark.setPassword(StandInDvr.PASSWORD);
    }

    @After
    public void stopDvr() {
        // Stopping the server frees its port and ends any open video stream before the next test
        // starts its own DVR.
        dvr.stop();
    }

    @Test
    public void fetchesTheCameraTitles() {
        assertEquals(0, client.fetchCameraTitles(bookmark, true));
        assertEquals(16, client.getChannelCount());
        // Channels are counted from 1: titles 1 and 4 are the first and fourth entries of
        // StandInDvr.TITLES.
        assertEquals("Gate", client.getCameraTitle(1));
        assertEquals("Office", client.getCameraTitle(4));
    }

    @Test
    public void logsInWithDigestAndOpensASession() {
        assertEquals(0, client.login(bookmark, true));
        assertTrue(client.getLoginSession().isLoggedIn());
        assertEquals(dvr.threadId, client.getLoginSession().getThreadId());
        assertEquals(16, client.getLoginSession().getChannelCount());
        // These values come from StandInDvr's login answer. Channel 1 has a dome attached and
        // channel 2 does not, and channel 3 starts with protocol 2.
        assertEquals(1, client.getLoginSession().getChannelState(1));
        assertEquals(0, client.getLoginSession().getChannelState(2));
        assertEquals(2, client.getLoginSession().getDomeProtocol(3));
        assertArrayEquals(new String[] {"NONE", "PELCO-D", "PELCO-P"},
                client.getLoginSession().getProtocols());
    }

    @Test
    public void aWrongPasswordGivesError22() {
        bookmark.setPassword("wrong");
        // With a wrong password the digest does not match, so StandInDvr answers with a new 401
        // challenge instead of a session.
        assertEquals(22, client.login(bookmark, true));
        assertFalse(client.getLoginSession().isLoggedIn());
    }

    @Test
    public void commandsNeedALogin() {
        assertEquals(33, client.setBandwidth("LOW"));
        // The DVR's bandwidth is still at its starting "HI", so the refused command never reached
        // it as a change.
        assertEquals("HI", dvr.bandwidth);
    }

    @Test
    public void readsTheEventListPageByPage() {
        client.login(bookmark, true);
        // StandInDvr pages events 10 at a time, starting from number 1. For event 1, the type is
        // "AMLS".charAt(1 % 4) = 'M', and the channel is (1 % 16) + 1 = 2.
        assertEquals(0, client.getPlaybackEventList("START"));
        EventList events = client.getEventList();
        assertEquals(10, events.count);
        assertEquals(1, events.entries[0].eventNo);
        assertEquals(dvr.eventTime(1), events.entries[0].timeSeconds);
        assertEquals('M', events.entries[0].eventType);
        assertEquals(2, events.entries[0].channel);
        assertEquals(0, client.getPlaybackEventList("NEXT"));
        // About 25 hours of recording at one event every 300 seconds gives at least 300 events, so
        // a second page exists and begins at event 11.
        assertEquals(11, client.getEventList().entries[0].eventNo);
    }

    static ConfigItem item(CameraClient client, String name) {
        for (ConfigItem item : client.getMenuConfig().getItems())
            if (item.name.equals(name))
                return item;
        // If the item is missing, the error names it.
        throw new AssertionError(name);
    }

    @Test
    public void readsAndChangesTheMenuConfig() {
        client.login(bookmark, true);
        assertEquals(0, client.setPcLanguage(0));
        assertEquals(0, client.fetchMenuConfig());
        // StandInDvr keeps its settings in insertion order, so the first tab it defines, "System",
        // comes first.
        assertEquals("System", client.getMenuConfig().getItems()[0].name);
        ConfigItem beep = item(client, "Beep");
        assertEquals("YESNO", beep.type);
        assertEquals(2, beep.level);
        assertEquals("1", beep.values[0]);
        assertEquals("YES", beep.options[1]);
        // "Quality" holds three values for each of the 16 channels: 16 * 3 = 48.
        assertEquals(48, item(client, "Quality").values.length);

        // A plain name sets the only value, while Name[5] sets the entry at index 5. StandInDvr's
        // own settings are checked first, then the settings read back through the client.
        assertEquals(0, client.setMenuConfig("Beep=0&Quality[5]=2&"));
        assertEquals("0", dvr.settings.get("Beep").values[0]);
        assertEquals("2", dvr.settings.get("Quality").values[5]);
        assertEquals(0, client.fetchMenuConfig());
        assertEquals("0", item(client, "Beep").values[0]);
        assertEquals("2", item(client, "Quality").values[5]);
    }

    @Test
    public void sendsADomeMoveThenItsStop() {
        client.login(bookmark, true);
        // The tilt for channel 1 rose from 0 to 30, so command 7 moved the camera up by 30
        // percent. The dome id became 2, while StandInDvr starts every id at 1. The last command
        // StandInDvr received was STOP, sent after the move.
        assertEquals(0, client.setDomeControl(1, 7, 30, 2, 1));
        assertEquals(30, dvr.dome[0][1]);
        assertEquals(2, dvr.domeIds[0]);
        assertEquals("STOP", dvr.lastDomeCommand);

        assertEquals(0, client.setDomeControl(1, 12, 5, 2, 1));
        assertEquals(0, client.setDomeControl(1, 8, 10, 2, 1));
        assertEquals(0, client.setDomeControl(1, 13, 5, 2, 1));
        // None of commands 12, 8 and 13 changes the tilt.
        assertEquals(30, dvr.dome[0][1]);
    }

    @Test
    public void aCompressedReplyIsReadAsText() throws Exception {
        // a DVR that takes up the client's offer of gzip
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer
                .create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        // This bare JDK server, used instead of StandInDvr, answers every path with a
        // gzip-compressed title list.
        server.createContext("/", exchange -> {
            java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
            try (java.util.zip.GZIPOutputStream gzip = new java.util.zip.GZIPOutputStream(body)) {
                gzip.write("CAMERA_TITLE=[Gate,Lobby,]".getBytes());
            }
            exchange.getResponseHeaders().add("Content-Encoding", "gzip");
            // The length sent is the size of the compressed bytes, not the size of the text.
            exchange.sendResponseHeaders(200, body.size());
            exchange.getResponseBody().write(body.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            bookmark.setPort(server.getAddress().getPort());
            assertEquals(0, client.fetchCameraTitles(bookmark, true));
            // "Lobby" is only found if the client inflated the body before parsing it.
            assertEquals("Lobby", client.getCameraTitle(2));
        } finally {
            server.stop(0);
        }
    }
}
