/*
 * Runs the player the way a user would, against StandInDvr. One test checks that a good login
 * hides the address window and shows a video area larger than 100 by 100 pixels, plus a combo box.
 * The other checks that three wrong passwords end in a "Login failed" message with no login dialog
 * left open.
 */
package caltemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The program started as a user starts it, against the stand-in DVR.
 */
public class StartTest extends PlayerTestBase {

    @Test
    public void theAddressWindowAndTheLoginOpenTheMainWindow() throws Exception {
        VideoPlayer window = connect();
        assertFalse(address().isShowing());
        // StandInDvr numbers its sessions 1, 2, 3 and so on, so "1" means this login was the first
        // one it answered.
        assertEquals("1", dvr.threadId);
        VideoArea screen = find(window.getContentPane(), VideoArea.class).get(0);
        assertTrue(screen.isShowing() && screen.getWidth() > 100 && screen.getHeight() > 100);
        assertTrue(find(window.getContentPane(), javax.swing.JComboBox.class).get(0).isShowing());
    }

    @Test
    public void threeWrongPasswordsEndTheLogin() throws Exception {
        pressConnect();
        for (int i = 0; i < 3; i++) {
            logIn("wrong");
            // Each wrong try must close its dialog before the next password is typed.
            waitFor("the login dialog closed", () -> showing(LoginDialog.class) == null);
        }
        waitFor("the message", () -> showing(MessageDialog.class) != null);
        assertEquals("Login failed", showing(MessageDialog.class).getTitle());
        assertEquals(null, showing(LoginDialog.class));
    }
}
