/*
 * STAND-IN DVR - not the real device and not a rebuild of its firmware.
 *
 * A plain stand-in for the network video recorder that the client talks to, so that the
 * client's code can run and be tested on this machine. JDK only; start it with
 *     java stubs/dvr/StandInDvr.java <port>
 * and it listens on 127.0.0.1 at that port. The tests start this same code.
 * It speaks the protocol the client's parsers read (see README, "The stand-in DVR") and
 * computes every answer from its own state.
 */
package dvr;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public final class StandInDvr {

    public static final String USER = "admin";
    public static final String PASSWORD = "1234";
    static final String REALM = "StandInDvr";

    /** the camera titles; channels are numbered from 1 on the wire */
    static final String[] TITLES = {"Gate", "Lobby", "Yard", "Office", "Cam 5", "Cam 6", "Cam 7",
            "Cam 8", "Cam 9", "Cam 10", "Cam 11", "Cam 12", "Cam 13", "Cam 14", "Cam 15", "Cam 16"};
    /** per channel: a dome is attached (1) or not (0) */
    static final int[] DOME_ATTACHED = {1, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    static final String[] PROTOCOLS = {"NONE", "PELCO-D", "PELCO-P"};

    /** seconds of recording before the start of the stand-in, and between events */
    static final int RECORDED = 25 * 3600, EVENT_EVERY = 300, EVENT_LENGTH = 5, EVENT_PAGE = 10;
    static final String EVENT_TYPES = "AMLS";

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StandInDvr dvr = new StandInDvr(port);
        System.out.println("stand-in DVR on 127.0.0.1:" + dvr.getPort() + ", account " + USER
                + " / " + PASSWORD);
    }

    // ---------- state ----------

    private final HttpServer server;
    private final List<byte[]> mpeg4Clip, h264Clip;
    private final String nonce = Long.toHexString(System.nanoTime());
    private final long bootSeconds = now();
    private int sessions = 0;

    /** the open session's THREAD_ID, null when nobody is logged in */
    public volatile String threadId = null;
    public volatile String bandwidth = "HI";
    public volatile String audio = "OFF";
    /** the last playback command; playing false is live view */
    public volatile String playback = "STOP";
    public volatile boolean playing = false, paused = false, ended = false;
    /** the recorded second being played, and where that playback ends: -1 at the recording's
     *  end, which grows as the clock goes */
    public volatile double position = 0;
    public volatile long playbackEnd = 0;
    /** recorded seconds played per second: 1, 2, 4, 8, or backward -1 to -8 */
    public volatile int speed = 1;
    /** single frames to step while paused: forward when positive */
    public volatile int steps = 0;
    public volatile int playbackEvent = -1;
    public final boolean[] liveChannels = new boolean[TITLES.length];
    public final boolean[] playbackChannels = new boolean[TITLES.length];
    public final int[] domeIds = new int[TITLES.length];
    public final int[] domeProtocols = new int[TITLES.length];
    /** per channel: pan, tilt, zoom, focus, iris, as the dome commands moved them */
    public final int[][] dome = new int[TITLES.length][5];
    /** per channel: preset number to pan, tilt, zoom */
    public final List<Map<Integer, int[]>> presets = new ArrayList<Map<Integer, int[]>>();
    /** the last dome command as received */
    public volatile String lastDomeCommand = null;
    private int eventPage = 0;
    /** the settings, by name, in menu order */
    public final Map<String, Setting> settings = new LinkedHashMap<String, Setting>();
    public volatile int pcLanguage = -1;

    public StandInDvr(int port) throws IOException {
        for (int i = 0; i < TITLES.length; i++)
            presets.add(new HashMap<Integer, int[]>());
        java.util.Arrays.fill(domeIds, 1);
        domeProtocols[0] = 1;
        domeProtocols[2] = 2;
        defineSettings();
        mpeg4Clip = mpeg4Frames(sample("clip.m4v"));
        h264Clip = h264Frames(sample("clip.264"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 16);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** the recorded span: from a day and an hour before the start until now */
    public long recordStart() {
        return bootSeconds - RECORDED;
    }

    public long recordEnd() {
        return now();
    }

    // ---------- HTTP ----------

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String query = ex.getRequestURI().getRawQuery();
            Map<String, String> q = parseQuery(query);
            boolean authorized = checkDigest(ex.getRequestHeaders().getFirst("Authorization"));
            if (path.equals("/auth/login")) {
                if (!authorized) {
                    challenge(ex);
                    return;
                }
                threadId = Integer.toString(++sessions);
                reply(ex, loginBody());
                return;
            }
            if (path.startsWith("/auth/") && !authorized) {
                challenge(ex);
                return;
            }
            if (path.equals("/info.get")) {
                if (q.containsKey("CAMERA_TITLE"))
                    reply(ex, "CAMERA_TITLE=[" + String.join(",", TITLES) + ",]");
                else if (q.containsKey("PBTime"))
                    reply(ex, "StartTime=[" + recordStart() + "]EndTime=[" + recordEnd() + "]");
                else
                    status(ex, 404);
                return;
            }
            if (path.equals("/auth/config.get")) {
                reply(ex, configBody());
                return;
            }
            String id = q.get("THREAD_ID");
            if (threadId == null || !threadId.equals(id)) {
                status(ex, 403);
                return;
            }
            if (path.equals("/video.vdo")) {
                if (!authorized) {
                    challenge(ex);
                    return;
                }
                pickChannels(liveChannels, q);
                stream(ex, id);
                return;
            }
            String answer = command(path, query, q);
            if (answer == null)
                status(ex, 404);
            else
                reply(ex, answer);
        } catch (RuntimeException e) {
            e.printStackTrace();
            status(ex, 500);
        }
    }

    /** a command of the open session; the answer's body, or null for an unknown one */
    private synchronized String command(String path, String query, Map<String, String> q) {
        switch (path) {
        case "/bandwidth.set":
            for (String level : new String[] {"HI", "MIDDLE", "LOW"})
                if (q.containsKey(level))
                    bandwidth = level;
            return log("bandwidth " + bandwidth);
        case "/showch.set":
            pickChannels(liveChannels, q);
            return log("live channels " + names(liveChannels));
        case "/showpbch.set":
            pickChannels(playbackChannels, q);
            return log("playback channels " + names(playbackChannels));
        case "/audio.set":
            for (String mode : new String[] {"ALL", "ON", "OFF"})
                if (q.containsKey(mode))
                    audio = mode;
            return log("audio " + audio);
        case "/Playback.set":
            return playbackCommand(q);
        case "/dome.set":
            return domeCommand(query, q);
        case "/event.get":
            return eventPage(q);
        case "/event.set":
            playbackEvent = Integer.parseInt(q.get("Index"));
            playback = "EVENT";
            playFrom(eventTime(playbackEvent), eventTime(playbackEvent) + EVENT_LENGTH);
            return log("playing event " + playbackEvent + " from " + (long) position);
        case "/auth/config.set":
            return setSettings(query);
        case "/Forcekick.set":
            threadId = null;
            return log("session kicked");
        default:
            return null;
        }
    }

    private String log(String what) {
        System.out.println("stand-in DVR: " + what);
        return "OK";
    }

    private static void pickChannels(boolean[] channels, Map<String, String> q) {
        for (int i = 0; i < channels.length; i++)
            channels[i] = "1".equals(q.get("ch" + (i + 1)));
    }

    private static String names(boolean[] channels) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < channels.length; i++)
            if (channels[i])
                s.append(i + 1).append(' ');
        return s.toString().trim();
    }

    private String playbackCommand(Map<String, String> q) {
        for (String c : new String[] {"START", "STOP", "PAUSE", "RESUME", "FastForward",
                "FastBackward", "StepForward", "StepBackward"})
            if (q.containsKey(c)) {
                playback = c;
                switch (c) {
                case "START":
                    playFrom(Long.parseLong(q.get("StartTime")), -1);
                    playbackEvent = -1;
                    break;
                case "STOP": playing = false; break;
                case "PAUSE": paused = true; break;
                case "RESUME": paused = false; speed = 1; break;
                case "FastForward": speed = speed < 1 ? 2 : Math.min(speed * 2, 8); break;
                case "FastBackward": speed = speed > 0 ? -1 : Math.max(speed * 2, -8); break;
                case "StepForward": steps++; break;
                default: steps--; break;
                }
                return log("playback " + c + " at " + (long) position + " speed " + speed
                        + (paused ? " paused" : ""));
            }
        return null;
    }

    private void playFrom(long from, long to) {
        position = from;
        playbackEnd = to;
        playing = true;
        paused = false;
        ended = false;
        speed = 1;
        steps = 0;
    }

    /** moves: pan/tilt by the percentage (50 when not given), zoom, focus, iris one step */
    private String domeCommand(String query, Map<String, String> q) {
        int ch = Integer.parseInt(q.get("CH")) - 1;
        if (ch < 0 || ch >= TITLES.length)
            return null;
        domeIds[ch] = Integer.parseInt(q.get("DOME_ID"));
        domeProtocols[ch] = Integer.parseInt(q.get("DOME_PROTOCOL"));
        String cmd = query.substring(0, query.indexOf('&'));
        lastDomeCommand = cmd;
        int step = q.containsKey("PERCENTAGE") ? Integer.parseInt(q.get("PERCENTAGE")) : 50;
        int[] d = dome[ch];
        String name = cmd.contains("=") ? cmd.substring(0, cmd.indexOf('=')) : cmd;
        switch (name) {
        case "UP": d[1] += step; break;
        case "DOWN": d[1] -= step; break;
        case "LEFT": d[0] -= step; break;
        case "RIGHT": d[0] += step; break;
        case "ZOOM_IN": d[2]++; break;
        case "ZOOM_OUT": d[2]--; break;
        case "FOCUS_NEAR": d[3]--; break;
        case "FOCUS_FAR": d[3]++; break;
        case "AF": d[3] = 0; break;
        case "IRIS_OPEN": d[4]++; break;
        case "IRIS_CLOSE": d[4]--; break;
        case "SET_PRESET":
            presets.get(ch).put(Integer.parseInt(q.get("SET_PRESET")), new int[] {d[0], d[1], d[2]});
            break;
        case "GO_PRESET": {
            int[] p = presets.get(ch).get(Integer.parseInt(q.get("GO_PRESET")));
            if (p != null) {
                d[0] = p[0];
                d[1] = p[1];
                d[2] = p[2];
            }
            break;
        }
        case "STOP": break;
        default: return null;
        }
        return log("dome ch" + (ch + 1) + " id " + domeIds[ch] + " protocol "
                + PROTOCOLS[domeProtocols[ch]] + ": " + cmd + " -> pan " + d[0] + " tilt " + d[1]
                + " zoom " + d[2] + " focus " + d[3] + " iris " + d[4]);
    }

    private String loginBody() {
        StringBuilder states = new StringBuilder(), ids = new StringBuilder(),
                protocols = new StringBuilder();
        for (int i = 0; i < TITLES.length; i++) {
            states.append(DOME_ATTACHED[i]).append(',');
            ids.append(domeIds[i]).append(',');
            protocols.append(domeProtocols[i]).append(',');
        }
        return "RESULT=[0]THREAD_ID=[" + threadId + "]CHANNEL_NUM=[" + TITLES.length
                + "]CHANNEL_STATE=[" + states + "]DOME_ID=[" + ids + "]DOME_PROTOCOL=["
                + protocols + "]PROTOCOL_LIST=[" + String.join(",", PROTOCOLS) + ",]";
    }

    // ---------- the video stream ----------

    /**
     * One endless run of records: every 1/FPS s a frame of each channel shown, live at its clock,
     * or recorded ones while a playback runs; the end of a playback sends the end marker. It ends
     * when the session does or the client goes.
     */
    private void stream(HttpExchange ex, String id) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, 0);
        OutputStream out = ex.getResponseBody();
        int[] clipFrame = new int[TITLES.length];
        try {
            while (id.equals(threadId)) {
                long tick = System.currentTimeMillis();
                ByteArrayOutputStream records = new ByteArrayOutputStream();
                synchronized (this) {
                    if (!playing) {
                        frames(records, liveChannels, now(), clipFrame);
                    } else if (!ended && (!paused || steps != 0)) {
                        int step = paused ? Integer.signum(steps) : speed;
                        steps -= paused ? step : 0;
                        position += (double) step / FPS;
                        if (position >= (playbackEnd < 0 ? recordEnd() : playbackEnd)
                                || position < recordStart()) {
                            records.write(endMarker());
                            ended = true;
                            log("playback end at " + (long) position);
                        } else {
                            frames(records, playbackChannels, (long) position, clipFrame);
                        }
                    }
                }
                out.write(records.toByteArray());
                out.flush();
                Thread.sleep(Math.max(1, 1000 / FPS - (System.currentTimeMillis() - tick)));
            }
        } catch (IOException | InterruptedException e) {
            // the client closed the stream
        } finally {
            ex.close();
        }
    }

    /** channel 2 the MPEG-4 clip, 3 the H.264 clip, the others JPEGs it draws */
    private void frames(ByteArrayOutputStream out, boolean[] channels, long seconds, int[] clipFrame)
            throws IOException {
        for (int ch = 0; ch < TITLES.length; ch++) {
            if (!channels[ch])
                continue;
            byte[] data;
            int codec;
            if (ch == 1 || ch == 2) {
                List<byte[]> clip = ch == 1 ? mpeg4Clip : h264Clip;
                data = clip.get(clipFrame[ch]++ % clip.size());
                codec = ch == 1 ? MPEG4 : H264;
            } else {
                data = drawJpeg(ch == 0 ? Color.BLUE : Color.getHSBColor(ch / 16f, 0.6f, 0.6f),
                        TITLES[ch], seconds, quality());
                codec = JPEG;
            }
            out.write(record(ch, seconds, codec, data, TITLES[ch]));
        }
    }

    /** the JPEG quality that the bandwidth asks for */
    private float quality() {
        return bandwidth.equals("HI") ? 0.9f : bandwidth.equals("MIDDLE") ? 0.6f : 0.3f;
    }

    // ---------- events: one every EVENT_EVERY seconds of the recording ----------

    public int eventCount() {
        return (int) ((recordEnd() - recordStart()) / EVENT_EVERY);
    }

    /** events are numbered from 1; event n starts n * EVENT_EVERY after the recording's start */
    public long eventTime(int n) {
        return recordStart() + (long) n * EVENT_EVERY;
    }

    private String eventPage(Map<String, String> q) {
        int pages = Math.max(1, (eventCount() + EVENT_PAGE - 1) / EVENT_PAGE);
        if (q.containsKey("START"))
            eventPage = 0;
        else if (q.containsKey("NEXT"))
            eventPage = Math.min(eventPage + 1, pages - 1);
        else if (q.containsKey("PRE"))
            eventPage = Math.max(eventPage - 1, 0);
        else
            return null;
        StringBuilder no = new StringBuilder(), time = new StringBuilder(),
                type = new StringBuilder(), ch = new StringBuilder(), index = new StringBuilder();
        for (int n = eventPage * EVENT_PAGE + 1; n <= Math.min(eventCount(), (eventPage + 1)
                * EVENT_PAGE); n++) {
            no.append(n).append(',');
            time.append(eventTime(n)).append(',');
            type.append(EVENT_TYPES.charAt(n % EVENT_TYPES.length())).append(',');
            ch.append((n % TITLES.length) + 1).append(',');
            index.append(n).append(',');
        }
        return "EVENT_NO=[" + no + "]EVENT_TIME=[" + time + "]EVENT_TYPE=[" + type
                + "]EVENT_CH=[" + ch + "]EVENT_INDEX=[" + index + "]";
    }

    // ---------- settings ----------

    /** one menu item, as MenuConfig reads it */
    public static final class Setting {
        final String name, type;
        final int level, min, max, edit;
        final String unit, options;
        /** the entries of the value: one, or one per channel or set */
        public final String[] values;
        /** per value: may it be changed (1) or not (0); null when the item's flag holds */
        String edits = null;

        Setting(int level, String name, String type, int min, int max, int edit, String unit,
                String options, String... values) {
            this.level = level;
            this.name = name;
            this.type = type;
            this.min = min;
            this.max = max;
            this.edit = edit;
            this.unit = unit;
            this.options = options;
            this.values = values;
        }
    }

    private Setting add(int level, String name, String type, int min, int max, int edit,
            String unit, String options, String... values) {
        Setting setting = new Setting(level, name, type, min, max, edit, unit, options, values);
        settings.put(name, setting);
        return setting;
    }

    private static String[] each(int count, String value) {
        String[] values = new String[count];
        Arrays.fill(values, value);
        return values;
    }

    /**
     * Three tabs (level 0) of groups (level 1) of items (level 2); a group whose first item
     * selects a channel (CAMSEL), a set (ALTSEL) or an "Exception No." holds items (level 3)
     * with one value per channel or set, three per channel (day, night, weekend) under
     * "Per Camera Config". DST values: ((month * 10 + week) * 10 + weekday) * 100000 + seconds;
     * WEEKTIME values: days since a Thursday * 86400 + seconds; times in seconds of the day.
     */
    private void defineSettings() {
        add(0, "System", "", 0, 0, 0, null, null);
        add(1, "General", "", 0, 0, 0, null, null);
        add(2, "Device Name", "VIRTKB", 0, 12, 1, null, null, "StandIn");
        add(2, "Password", "VIRTKB", 0, 8, 1, null, null, "1234");
        add(2, "Beep", "YESNO", 0, 1, 1, null, "NO,YES,", "1");
        add(2, "Display", "ONOFF", 0, 1, 1, null, "OFF,ON,", "1");
        add(2, "Language", "STR", 0, 2, 1, null, "English,Deutsch,Espanol,", "0");
        add(2, "Firmware Version", "TEXT", 0, 0, 0, null, null, "1.0.0");
        add(2, "Install Date", "DATEONLY", 0, 0, 0, null, null, "1767225600");
        add(1, "Daylight Saving", "", 0, 0, 0, null, null);
        add(2, "DST Start", "DST", 0, 0, 1, null, null, "32007200");
        add(2, "DST End", "DST", 0, 0, 1, null, null, "111007200");
        add(0, "Record", "", 0, 0, 0, null, null);
        add(1, "Record Setup", "", 0, 0, 0, null, null);
        add(2, "Record Rate", "INT", 1, 30, 1, "fps", null, "15");
        add(2, "How Many Days To Record", "INT", 0, 31, 1, null, null, "7");
        add(2, "Overwrite", "YESNO", 0, 1, 1, null, "NO,YES,", "1");
        add(1, "Per Camera Config", "", 0, 0, 0, null, null);
        add(2, "Camera", "CAMSEL", 0, TITLES.length - 1, 0, null, null, "0");
        add(3, "Quality", "STR", 0, 2, 1, null, "Low,Normal,High,", each(TITLES.length * 3, "1"));
        add(3, "Frame Rate", "INT", 1, 30, 1, "fps", null, each(TITLES.length * 3, "4"));
        add(1, "Day/Night Time", "", 0, 0, 0, null, null);
        add(2, "Day Time Start", "HOUR_MIN", 0, 0, 1, null, null, "28800");
        add(2, "Day Time End", "HOUR_MIN", 0, 0, 1, null, null, "64800");
        add(2, "Night Time Start", "HOUR_MIN", 0, 0, 1, null, null, "64800");
        add(2, "Night Time End", "HOUR_MIN", 0, 0, 1, null, null, "28800");
        add(1, "Weekend", "", 0, 0, 0, null, null);
        add(2, "Weekend Start", "WEEKTIME", 0, 0, 1, null, null, "172800");
        add(2, "Weekend End", "WEEKTIME", 0, 0, 1, null, null, "345600");
        add(0, "Event", "", 0, 0, 0, null, null);
        add(1, "Exception", "", 0, 0, 0, null, null);
        add(2, "Exception No.", "INT", 0, 3, 0, null, null, "0");
        add(3, "Exception Type", "STR", 0, 2, 1, null, "Disk Full,Video Loss,Power Loss,",
                "0", "1", "2", "0");
        add(3, "Alarm Out", "ONOFF", 0, 1, 1, null, "OFF,ON,", "0", "1", "0", "1").edits =
                "1,1,1,0,";
        add(1, "Alarm Sets", "", 0, 0, 0, null, null);
        add(2, "Alarm Set", "ALTSEL", 0, 1, 0, null, null, "0");
        add(3, "Alarm Duration", "INT", 1, 60, 1, "sec", null, "10", "20");
        add(1, "Motion", "", 0, 0, 0, null, null);
        add(2, "Detected Area Setup", "NONE", 0, 0, 0, null, null);
        add(2, "Sensitivity", "INT", 1, 10, 1, null, null, "5");
        add(2, "Motion Time", "TIMEONLY", 0, 0, 1, null, null, "3600");
        add(1, "ezRecord Setup", "", 0, 0, 0, null, null);
        add(2, "ezRecord", "ONOFF", 0, 1, 1, null, "OFF,ON,", "0");
    }

    private String configBody() {
        StringBuilder b = new StringBuilder("ITEM_NUM=[" + settings.size() + "]");
        int i = 0;
        for (Setting s : settings.values()) {
            b.append("NAME" + i + "=[" + s.name + "]TYPE" + i + "=[" + s.type + "]LEVEL" + i + "=["
                    + s.level + "]MIN" + i + "=[" + s.min + "]MAX" + i + "=[" + s.max + "]EDIT" + i
                    + "=[" + s.edit + "]");
            if (s.unit != null)
                b.append("UNIT" + i + "=[" + s.unit + "]");
            if (s.edits != null)
                b.append("EDITS" + i + "=[" + s.edits + "]");
            if (s.options != null)
                b.append("OPTIONS" + i + "=[" + s.options + "]");
            if (s.values.length > 0)
                b.append("VALUE" + i + "=[" + String.join(",", s.values) + ",]");
            i++;
        }
        return b.append("CAN_HIDE_SETUP=[1]").toString();
    }

    /** Name_With_Underscores=value or Name[index]=value pairs; PCLanguage=n picks the language */
    private String setSettings(String query) {
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq == -1)
                continue;
            String key = decode(pair.substring(0, eq)), value = decode(pair.substring(eq + 1));
            if (key.equals("THREAD_ID"))
                continue;
            if (key.equals("PCLanguage")) {
                pcLanguage = Integer.parseInt(value);
                continue;
            }
            int index = 0;
            if (key.endsWith("]")) {
                index = Integer.parseInt(key.substring(key.indexOf('[') + 1, key.length() - 1));
                key = key.substring(0, key.indexOf('['));
            }
            Setting s = settings.get(key.replace('_', ' '));
            if (s == null || index >= s.values.length)
                return null;
            s.values[index] = value;
            log("setting " + s.name + (s.values.length > 1 ? "[" + index + "]" : "") + " = " + value);
        }
        return "OK";
    }

    // ---------- protocol helpers ----------

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> q = new HashMap<String, String>();
        if (query != null)
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq == -1)
                    q.put(decode(pair), "");
                else
                    q.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        return q;
    }

    private static String decode(String s) {
        try {
            return java.net.URLDecoder.decode(s, "ISO-8859-1");
        } catch (Exception e) {
            return s;
        }
    }

    private void challenge(HttpExchange ex) throws IOException {
        ex.getResponseHeaders().set("WWW-Authenticate", "Digest realm=\"" + REALM
                + "\", nonce=\"" + nonce + "\", qop=\"auth\"");
        status(ex, 401);
    }

    /** RFC 2617 Digest with MD5, checked against this stand-in's one account and nonce */
    private boolean checkDigest(String header) {
        if (header == null || !header.startsWith("Digest "))
            return false;
        Map<String, String> p = new HashMap<String, String>();
        for (String part : header.substring(7).split(",")) {
            int eq = part.indexOf('=');
            if (eq != -1)
                p.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim().replace("\"", ""));
        }
        if (!USER.equals(p.get("username")) || !REALM.equals(p.get("realm"))
                || !nonce.equals(p.get("nonce")) || p.get("uri") == null)
            return false;
        String ha1 = md5(USER + ":" + REALM + ":" + PASSWORD);
        // HA2 is always hashed with GET as the method, whereas RFC 2617 hashes the request's own
        // method, so a digest made for any other method does not match here.
        String ha2 = md5("GET:" + p.get("uri"));
        String expected = p.containsKey("qop") ? md5(ha1 + ":" + nonce + ":" + p.get("nc") + ":"
                + p.get("cnonce") + ":" + p.get("qop") + ":" + ha2) : md5(ha1 + ":" + nonce + ":" + ha2);
        return expected.equals(p.get("response"));
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.ISO_8859_1)))
                hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void reply(HttpExchange ex, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.ISO_8859_1);
        ex.getResponseHeaders().set("Content-Type", "text/plain");
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static void status(HttpExchange ex, int code) throws IOException {
        ex.sendResponseHeaders(code, -1);
        ex.close();
    }

    // ---------- video records, as dataframe.FrameInfo / PayloadHeader read them ----------

    /** frame header version 54: multi-byte fields big-endian, channel in byte 3's high nibble */
    static final int VERSION = 0x36;

    /** frames per second that each channel sends, also written into byte 14 */
    static final int FPS = 4;

    /**
     * One record: 16-byte frame header, 16-byte extended header, an optional 112-byte text
     * block holding the title, then the 4-byte payload header and the codec data.
     */
    public static byte[] record(int channel, long seconds, int codec, byte[] data, String title) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int frameSize = 4 + data.length;
        byte[] h = new byte[16];
        h[0] = 0x40;
        h[1] = (byte) VERSION;
        h[3] = (byte) (channel << 4);
        putInt(h, 4, frameSize);
        putInt(h, 8, (int) seconds);
        h[14] = (byte) (FPS << 3 | 1); // low 3 bits 1: the frame may be decoded
        h[15] = checksum(h);
        out.write(h, 0, 16);
        byte[] ext = new byte[16];
        int block = title == null ? 0 : 112;
        ext[2] = (byte) (block >> 8);
        ext[3] = (byte) block;
        out.write(ext, 0, 16);
        if (title != null) {
            byte[] text = new byte[112]; // status 0, reserved 0, text from byte 20
            byte[] t = title.getBytes(StandardCharsets.ISO_8859_1);
            System.arraycopy(t, 0, text, 20, Math.min(t.length, 92));
            out.write(text, 0, 112);
        }
        out.write(codec >> 8);
        out.write(codec);
        out.write(0);
        out.write(4);
        out.write(data, 0, data.length);
        return out.toByteArray();
    }

    /** the two special headers (codec type 30, size 0) that mark the end of a playback */
    public static byte[] endMarker() {
        byte[] one = new byte[32];
        one[0] = 0x40;
        one[1] = (byte) VERSION;
        one[12] = 0x02; // flagG
        one[13] = (byte) (30 << 2);
        one[15] = checksum(one);
        byte[] two = new byte[64];
        System.arraycopy(one, 0, two, 0, 32);
        System.arraycopy(one, 0, two, 32, 32);
        return two;
    }

    // ---------- pictures: JPEGs it draws, and the sample clips' frames ----------

    public static final int JPEG = 13, MPEG4 = 14, H264 = 15;

    /** a 320x240 JPEG: the channel's colour, its title and the time on it, in text and squares */
    public static byte[] drawJpeg(Color background, String title, long seconds, float quality) {
        BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(background);
        g.fillRect(0, 0, 320, 240);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 24));
        g.drawString(title, 20, 110);
        SimpleDateFormat clock = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        clock.setTimeZone(TimeZone.getTimeZone("UTC"));
        g.drawString(clock.format(new Date(seconds * 1000)), 20, 150);
        // the time's last two digits as squares: tens at y 170, units at y 200, x = digit * 30
        g.fillRect((int) (seconds / 10 % 10) * 30, 170, 20, 20);
        g.fillRect((int) (seconds % 10) * 30, 200, 20, 20);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpg").next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        param.setCompressionQuality(quality);
        try (ImageOutputStream stream = ImageIO.createImageOutputStream(out)) {
            writer.setOutput(stream);
            writer.write(null, new IIOImage(image, null, null), param);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } finally {
            writer.dispose();
        }
        return out.toByteArray();
    }

    /** a sample clip from stubs/samples (made with ffmpeg, see README) */
    public static byte[] sample(String name) throws IOException {
        return Files.readAllBytes(Paths.get("stubs", "samples", name));
    }

    /** an MPEG-4 elementary stream cut into frames: each ends with its VOP */
    public static List<byte[]> mpeg4Frames(byte[] es) {
        List<byte[]> frames = new ArrayList<byte[]>();
        int start = 0;
        for (int i = 0; i + 3 < es.length; i++)
            if (es[i] == 0 && es[i + 1] == 0 && es[i + 2] == 1 && (es[i + 3] & 0xff) == 0xb6) {
                int end = nextStartCode(es, i + 4);
                // the headers before a VOP belong to its frame
                frames.add(Arrays.copyOfRange(es, start, end));
                start = end;
                i = end - 1;
            }
        return frames;
    }

    /** an H.264 Annex B stream cut into access units of one slice each */
    public static List<byte[]> h264Frames(byte[] annexB) {
        List<byte[]> frames = new ArrayList<byte[]>();
        int start = 0;
        boolean slice = false;
        for (int i = nextStartCode(annexB, 0); i < annexB.length; i = nextStartCode(annexB, i + 3)) {
            int type = annexB[i + 3] & 0x1f;
            boolean vcl = type == 1 || type == 5;
            if (slice && (vcl || type == 6 || type == 7 || type == 8 || type == 9)) {
                frames.add(Arrays.copyOfRange(annexB, start, i));
                start = i;
                slice = false;
            }
            slice |= vcl;
        }
        frames.add(Arrays.copyOfRange(annexB, start, annexB.length));
        return frames;
    }

    private static int nextStartCode(byte[] b, int from) {
        for (int i = from; i + 3 < b.length; i++)
            if (b[i] == 0 && b[i + 1] == 0 && b[i + 2] == 1)
                return i;
        return b.length;
    }

    private static byte checksum(byte[] h) {
        byte sum = 0;
        for (int i = 0; i < 15; i++)
            sum ^= h[i];
        return sum;
    }

    private static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) (v >> 24);
        b[at + 1] = (byte) (v >> 16);
        b[at + 2] = (byte) (v >> 8);
        b[at + 3] = (byte) v;
    }
}
