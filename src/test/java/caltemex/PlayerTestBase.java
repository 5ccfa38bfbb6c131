package caltemex;

import static org.junit.Assert.assertTrue;

import dvr.StandInDvr;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import sys.DataSlots;

import org.junit.After;
import org.junit.Before;

/**
 * Starts the stand-in DVR, and the program as a user starts it, and drives its windows.
 */
public abstract class PlayerTestBase {

    StandInDvr dvr;
    VideoPlayer player;

    @Before
    public void startDvr() throws Exception {
        dvr = new StandInDvr(0);
    }

    @After
    public void stopAll() throws Exception {
        if (player != null)
            player.player.stop(false);
        // Every window is disposed, so that showing() in the next test finds only that test's
        // windows.
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows())
                w.dispose();
        });
        dvr.stop();
        // this test's decoders end before the next test clears the slots that they count in
        waitFor("the decoders' end", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().startsWith("DecodingThread")));
    }

    /** a condition that a window's state may not allow to be checked yet: it does not hold then */
    interface Condition {
        boolean holds() throws Exception;
    }

    static boolean holds(Condition condition) {
        try {
            return condition.holds();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Tries for at most 300 × 50 ms = 15 s, then asserts once more so the failure names what was
     * awaited.
     */
    static void waitFor(String what, Condition condition) throws InterruptedException {
        for (int i = 0; i < 300 && !holds(condition); i++)
            Thread.sleep(50);
        assertTrue("waiting for " + what, holds(condition));
    }

    /**
     * Depth first, each parent before its children. The root itself is not included.
     */
    static <T extends Component> List<T> find(Container root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c))
                found.add(type.cast(c));
            if (c instanceof Container)
                found.addAll(find((Container) c, type));
        }
        return found;
    }

    /**
     * The modal dialog that a thread of the program shows, once the event thread runs its loop. A
     * click sent before that is dispatched outside the loop; a file chooser that it opens then
     * runs the dialog's loop inside its own, and gives its answer only when the dialog closes.
     */
    static <T extends Window> T showingModal(String what, Class<T> type) throws Exception {
        // Showing alone is not enough; see the comment above.
        waitFor(what, () -> showing(type) != null && inModalLoop());
        return showing(type);
    }

    static boolean inModalLoop() throws Exception {
        boolean[] nested = new boolean[1];
        // A modal dialog's nested loop runs through java.awt.WaitDispatchSupport on the event
        // thread's stack.
        SwingUtilities.invokeAndWait(() -> nested[0] = java.util.Arrays.stream(Thread.currentThread()
                .getStackTrace()).anyMatch(f -> f.getClassName().startsWith("java.awt.WaitDispatchSupport")));
        return nested[0];
    }

    static <T extends Window> T showing(Class<T> type) {
        for (Window w : Window.getWindows())
            if (type.isInstance(w) && w.isShowing())
                return type.cast(w);
        return null;
    }

    static void click(Container root, String text) throws Exception {
        for (AbstractButton b : find(root, AbstractButton.class))
            if (text.equals(b.getText())) {
                // This waits for the handler, so it must not be used on a button that opens a
                // modal dialog.
                SwingUtilities.invokeAndWait(b::doClick);
                return;
            }
        throw new AssertionError("no button " + text);
    }

    /** clicks a button whose handler opens a modal dialog, without waiting for it */
    static void clickLater(Container root, String text) {
        for (AbstractButton b : find(root, AbstractButton.class))
            if (text.equals(b.getText())) {
                SwingUtilities.invokeLater(b::doClick);
                return;
            }
        throw new AssertionError("no button " + text);
    }

    /** picks the file in the file chooser that is showing */
    static void chooseFile(java.io.File file) throws Exception {
        waitFor("the file chooser", () -> fileChooser() != null);
        javax.swing.JFileChooser chooser = fileChooser();
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(file);
            // The file is set, then approved, which closes the chooser with it selected.
            chooser.approveSelection();
        });
    }

    static javax.swing.JFileChooser fileChooser() {
        for (Window w : Window.getWindows())
            if (w.isShowing() && w instanceof javax.swing.JDialog) {
                List<javax.swing.JFileChooser> found = find((Container) w, javax.swing.JFileChooser.class);
                if (!found.isEmpty())
                    return found.get(0);
            }
        return null;
    }

    static void logIn(String password) throws Exception {
        waitFor("the login dialog", () -> showing(LoginDialog.class) != null);
        LoginDialog login = showing(LoginDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            for (JTextField field : find(login, JTextField.class))
                field.setText(field instanceof JPasswordField ? password : StandInDvr.USER);
        });
        click(login, "OK");
    }

    /** the address window and Connect */
    void pressConnect() throws Exception {
        DataSlots.clearSlots();
        // the program's errors and slots are global: none left from an earlier test
        sys.ErrorMessages.clearError();
        // This starts the program as its launch does, with no arguments.
        Main.main(new String[0]);
        waitFor("the address window", () -> showing(AddressInputFrame.class) != null);
        AddressInputFrame address = showing(AddressInputFrame.class);
        SwingUtilities.invokeAndWait(() -> find(address, JTextField.class).get(0)
                .setText("127.0.0.1:" + dvr.getPort()));
        click(address, "Connect");
    }

    /** the address window, Connect, the login; a wrong password asks again */
    VideoPlayer connect() throws Exception {
        pressConnect();
        logIn("wrong");
        // The first dialog must close before the second logIn, or logIn could fill the rejected
        // one.
        waitFor("the login dialog again", () -> showing(LoginDialog.class) == null);
        logIn(StandInDvr.PASSWORD);
        waitFor("the main window", () -> showing(VideoPlayer.class) != null
                && ("CalteMex - 127.0.0.1:" + dvr.getPort()).equals(showing(VideoPlayer.class)
                        .getTitle()));
        player = showing(VideoPlayer.class);
        // Waits until the program runs and a first picture has been decoded in slot 0.
        waitFor("the first pictures", () -> player.player.running && DataSlots.decodedCounts[0] > 0);
        return player;
    }

    /** a mouse event of the given kind at x, y, sent as the user's would be */
    static void mouse(Component c, int id, int button, int x, int y, int clicks) {
        // Sent on the event thread with no modifiers and no popup trigger.
        SwingUtilities.invokeLater(() -> c.dispatchEvent(new MouseEvent(c, id,
                System.currentTimeMillis(), 0, x, y, clicks, false, button)));
    }

    /** a left click on one of the window's buttons, by its slot */
    void clickSlot(int slot) throws Exception {
        Component label = player.slotLabels[slot];
        // Press, release and click are sent as a real click sends them. The empty task then
        // returns only once all three have been handled.
        mouse(label, MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, 5, 5, 1);
        mouse(label, MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1, 5, 5, 1);
        mouse(label, MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON1, 5, 5, 1);
        SwingUtilities.invokeAndWait(() -> {
        });
    }

    VideoArea screen() {
        return find(player.getContentPane(), VideoArea.class).get(0);
    }

    /** the video area as it paints now */
    BufferedImage snapshot() throws Exception {
        VideoArea screen = screen();
        BufferedImage image = new BufferedImage(screen.getWidth(), screen.getHeight(),
                BufferedImage.TYPE_INT_RGB);
        // Painted on the event thread into the image, not on the screen.
        SwingUtilities.invokeAndWait(() -> screen.paint(image.getGraphics()));
        return image;
    }

    /**
     * The time's last two digits (seconds mod 100) that the stand-in drew on the picture in the
     * single view: white squares at x = digit * 30 of 320, tens at y 170 to 190 of 240 and units
     * at y 200 to 220; -1 when not found.
     */
    int secondShown() throws Exception {
        BufferedImage image = snapshot();
        VideoArea screen = screen();
        int tens = digitAt(image, screen, 180), units = digitAt(image, screen, 210);
        // Reports -1 if either digit is missing.
        return tens < 0 || units < 0 ? -1 : tens * 10 + units;
    }

    /** the Gate camera's picture of that second is shown */
    boolean shows(long second) throws Exception {
        return gateShown() && secondShown() == second % 100;
    }

    /** the Gate camera's blue picture, not the logo, in the single view */
    boolean gateShown() throws Exception {
        VideoArea screen = screen();
        // Samples the picture's horizontal middle, a tenth of the way down its usable area.
        int rgb = snapshot().getRGB(screen.getOrigin().width + screen.getUsableWidth() / 2,
                screen.getOrigin().height + screen.getUsableHeight() / 10);
        // Blue above 200 and red below 60.
        return (rgb & 0xff) > 200 && (rgb >> 16 & 0xff) < 60;
    }

    static int digitAt(BufferedImage image, VideoArea screen, int row) {
        int x0 = screen.getOrigin().width, w = screen.getUsableWidth();
        // Scales the row from the picture's 240 lines; for example, with a usable height of 480,
        // row 180 is 360 below the origin.
        int y = screen.getOrigin().height + screen.getUsableHeight() * row / 240;
        for (int x = x0; x < x0 + w; x++) {
            int rgb = image.getRGB(x, y);
            // White means all three channels are above 200.
            if ((rgb >> 16 & 0xff) > 200 && (rgb >> 8 & 0xff) > 200 && (rgb & 0xff) > 200)
                return (int) Math.round((x - x0) * 320.0 / w / 30);
        }
        return -1;
    }

    PlaybackDialog openPlaybackDialog() throws Exception {
        clickSlot(VideoPlayer.playSlot);
        return showingModal("the playback dialog", PlaybackDialog.class);
    }

    /** the Local Playback tab of the playback dialog: the file, then OK */
    void playLocally(java.io.File file) throws Exception {
        PlaybackDialog dialog = openPlaybackDialog();
        javax.swing.JTabbedPane tabs = find(dialog, javax.swing.JTabbedPane.class).get(0);
        // Tab 1 is Local Playback.
        SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(1));
        // Browse opens a file chooser, so the click must not wait for its handler.
        clickLater((Container) tabs.getComponentAt(1), "Browse");
        chooseFile(file);
        click(dialog, "OK");
    }

    /**
     * The first AddressInputFrame among all frames, shown or not, or null.
     */
    static AddressInputFrame address() {
        for (Frame f : Frame.getFrames())
            if (f instanceof AddressInputFrame)
                return (AddressInputFrame) f;
        return null;
    }
}
