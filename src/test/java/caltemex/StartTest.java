package caltemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import dvr.StandInDvr;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The program started as a user starts it, against the stand-in DVR.
 */
public class StartTest {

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
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows())
                w.dispose();
        });
        dvr.stop();
    }

    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++)
            Thread.sleep(50);
        assertTrue("waiting for " + what, condition.getAsBoolean());
    }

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

    static <T extends Window> T showing(Class<T> type) {
        for (Window w : Window.getWindows())
            if (type.isInstance(w) && w.isShowing())
                return type.cast(w);
        return null;
    }

    static void click(Container root, String text) throws Exception {
        for (AbstractButton b : find(root, AbstractButton.class))
            if (text.equals(b.getText())) {
                SwingUtilities.invokeAndWait(b::doClick);
                return;
            }
        throw new AssertionError("no button " + text);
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

    /** the address window, Connect, the login; a wrong password asks again */
    VideoPlayer connect() throws Exception {
        Main.main(new String[0]);
        waitFor("the address window", () -> showing(AddressInputFrame.class) != null);
        AddressInputFrame address = showing(AddressInputFrame.class);
        SwingUtilities.invokeAndWait(() -> find(address, JTextField.class).get(0)
                .setText("127.0.0.1:" + dvr.getPort()));
        click(address, "Connect");
        logIn("wrong");
        waitFor("the login dialog again", () -> showing(LoginDialog.class) == null);
        logIn(StandInDvr.PASSWORD);
        waitFor("the main window", () -> showing(VideoPlayer.class) != null
                && ("CalteMex - 127.0.0.1:" + dvr.getPort()).equals(showing(VideoPlayer.class)
                        .getTitle()));
        player = showing(VideoPlayer.class);
        return player;
    }

    @Test
    public void theAddressWindowAndTheLoginOpenTheMainWindow() throws Exception {
        VideoPlayer window = connect();
        assertFalse(address().isShowing());
        assertEquals("1", dvr.threadId);
        VideoArea screen = find(window.getContentPane(), VideoArea.class).get(0);
        assertTrue(screen.isShowing() && screen.getWidth() > 100 && screen.getHeight() > 100);
        assertTrue(find(window.getContentPane(), javax.swing.JComboBox.class).get(0).isShowing());
    }

    static AddressInputFrame address() {
        for (Frame f : Frame.getFrames())
            if (f instanceof AddressInputFrame)
                return (AddressInputFrame) f;
        return null;
    }
}
