/*
 * Drives live view through the player window and checks the outcome in two places: what the dvr
 * reports (live channels, bandwidth, dome moves and presets, session end) and pixels read from
 * snapshots of the video area. Grid-cell coordinates are computed from the screen's origin and
 * usable size, so the checks follow the layout. Picture checks poll with waitFor, because decoding
 * and drawing run after the triggering call returns.
 */
package caltemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dvr.StandInDvr;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.Test;

import sys.DataSlots;

/**
 * Live view, digital zoom, dome control and the info overlay, run as a user runs them.
 */
public class LiveViewTest extends PlayerTestBase {

    /**
     * Lists the one-based numbers of the channels the dvr is streaming live, separated by spaces.
     * For example, the first 2x2 page gives "1 2 3 4".
     */
    String shown() {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < dvr.liveChannels.length; i++)
            if (dvr.liveChannels[i])
                s.append(i + 1).append(' ');
        return s.toString().trim();
    }

    static boolean near(Color expected, int rgb) {
        // Allows a difference below 40 in each of red, green and blue, because compressed pictures
        // do not keep exact colours.
        Color c = new Color(rgb);
        return Math.abs(c.getRed() - expected.getRed()) < 40
                && Math.abs(c.getGreen() - expected.getGreen()) < 40
                && Math.abs(c.getBlue() - expected.getBlue()) < 40;
    }

    /** the colour at a point of a grid cell, given as fractions of the cell */
    int pixel(int scale, int cell, double fx, double fy) throws Exception {
        VideoArea screen = screen();
        Dimension origin = screen.getOrigin();
        // scale is the side of the grid and cells count row by row. For example, cell 1 with scale
        // 4 is row 0, column 1, and fx and fy place the point within that cell.
        int w = screen.getUsableWidth() / scale, h = screen.getUsableHeight() / scale;
        return snapshot().getRGB(origin.width + (cell % scale) * w + (int) (fx * w),
                origin.height + (cell / scale) * h + (int) (fy * h));
    }

    @Test
    public void everyChannelIsDecodedAndDrawnWithItsTime() throws Exception {
        connect();
        // Every one of the 16 channels must have at least two decoded frames in
        // DataSlots.decodedCounts.
        waitFor("every channel decoded", () -> {
            for (int c = 0; c < 16; c++)
                if (DataSlots.decodedCounts[c] < 2)
                    return false;
            return true;
        });
        // Gate is a blue JPEG, Lobby the MPEG-4 clip and Yard the H.264 clip (red top-left)
        waitFor("the pictures drawn", () -> near(Color.BLUE, pixel(4, 0, 0.5, 0.1))
                && near(Color.RED, pixel(4, 1, 0.2, 0.2))
                && near(Color.RED, pixel(4, 2, 0.2, 0.2)));
        // The time label is parsed in UTC, the zone the player prints in, and must lie within 5
        // seconds of the system clock.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The time label is the first label whose text starts with four digits and a slash.
        JLabel time = find(player.getContentPane(), JLabel.class).stream()
                .filter(l -> l.getText() != null && l.getText().matches("\\d{4}/.*")).findFirst()
                .get();
        long shownAt = format.parse(time.getText()).getTime();
        assertTrue(Math.abs(System.currentTimeMillis() - shownAt) < 5000);
    }

    @Test
    public void cameraButtonsSplitsPagingAndDoubleClickPickTheChannels() throws Exception {
        connect();
        // A camera button shows only that channel and makes it the screen's first channel.
        clickSlot(VideoPlayer.cameraSlot3);
        assertEquals("3", shown());
        assertEquals(3, screen().getFirstChannel());
        clickSlot(VideoPlayer.mode2x2Slot);
        assertEquals("1 2 3 4", shown());
        // A second press of the same split button moves to its next page, channels 5 to 8.
        clickSlot(VideoPlayer.mode2x2Slot);
        assertEquals("5 6 7 8", shown());
        // Pressing 3x3 starts again at channel 1, and 4x4 shows all 16 channels.
        clickSlot(VideoPlayer.mode3x3Slot);
        assertEquals("1 2 3 4 5 6 7 8 9", shown());
        clickSlot(VideoPlayer.mode4x4Slot);
        assertEquals(16, shown().split(" ").length);

        // a double-click on the cell of channel 7: row 1, column 2 of the 4x4 grid
        VideoArea screen = screen();
        // 5/8 of the width is the middle of column 2, and 3/8 of the height the middle of row 1,
        // of the four. Row 1, column 2 holds channel 4 + 2 + 1 = 7.
        int x = screen.getOrigin().width + screen.getUsableWidth() * 5 / 8;
        int y = screen.getOrigin().height + screen.getUsableHeight() * 3 / 8;
        // A single click comes first, then one with click count 2, in the order a real
        // double-click delivers them.
        mouse(screen, MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON1, x, y, 1);
        mouse(screen, MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON1, x, y, 2);
        waitFor("the single view of channel 7", () -> "7".equals(shown()));

        // the second page of the 3x3 view: a double-click on row 2, column 0
        clickSlot(VideoPlayer.mode3x3Slot);
        clickSlot(VideoPlayer.mode3x3Slot);
        // The second 3x3 page shows channels 8 to 16, which still fills all nine cells and ends at
        // the last channel.
        assertEquals("8 9 10 11 12 13 14 15 16", shown());
        // 1/6 of the width and 5/6 of the height are the middle of column 0 and row 2 of three.
        // That is the seventh cell of the page, channel 8 + 6 = 14.
        int x3 = screen.getOrigin().width + screen.getUsableWidth() / 6;
        int y3 = screen.getOrigin().height + screen.getUsableHeight() * 5 / 6;
        mouse(screen, MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON1, x3, y3, 1);
        mouse(screen, MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON1, x3, y3, 2);
        waitFor("the single view of channel 14", () -> "14".equals(shown()));
    }

    @Test
    public void theQualityComboSetsTheBandwidth() throws Exception {
        connect();
        // The window's first combo box is the quality choice. Index 2 must reach the dvr as LOW
        // and index 1 as MIDDLE, already by the time invokeAndWait returns.
        JComboBox quality = find(player.getContentPane(), JComboBox.class).get(0);
        SwingUtilities.invokeAndWait(() -> quality.setSelectedIndex(2));
        assertEquals("LOW", dvr.bandwidth);
        SwingUtilities.invokeAndWait(() -> quality.setSelectedIndex(1));
        assertEquals("MIDDLE", dvr.bandwidth);
    }

    @Test
    public void rightClickWheelAndDragZoomAndPan() throws Exception {
        connect();
        clickSlot(VideoPlayer.cameraSlot2);
        // the clip's bottom-left quarter is blue, its bottom-right yellow
        waitFor("the clip", () -> near(Color.BLUE, pixel(1, 0, 0.3, 0.85)));
        VideoArea screen = screen();
        int x = screen.getWidth() / 2, y = screen.getHeight() / 2;
        // A right-click, then one wheel step up (rotation -1) at the centre, zoom in. The press
        // and the 100-pixel drag then pan, which brings yellow to the point that showed blue.
        mouse(screen, MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON3, x, y, 1);
        SwingUtilities.invokeAndWait(() -> screen.dispatchEvent(new MouseWheelEvent(screen,
                MouseEvent.MOUSE_WHEEL, System.currentTimeMillis(), 0, x, y, 0, false,
                MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -1)));
        mouse(screen, MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, x, y, 1);
        mouse(screen, MouseEvent.MOUSE_DRAGGED, MouseEvent.BUTTON1, x + 100, y + 100, 0);
        waitFor("the zoomed, panned picture", () -> near(Color.YELLOW, pixel(1, 0, 0.3, 0.85)));

        // four short drags back up and left: 80 pixels in all, 40 of the frame at zoom 2
        mouse(screen, MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, x, y, 1);
        // Four separate drag events, not one, check that the steps add up to the full 80 pixels.
        // Red then shows at the upper left and yellow at the lower right.
        for (int i = 1; i <= 4; i++)
            mouse(screen, MouseEvent.MOUSE_DRAGGED, MouseEvent.BUTTON1, x - 20 * i, y - 20 * i, 0);
        waitFor("the picture panned by the drag's distance", () -> near(Color.RED,
                pixel(1, 0, 0.25, 0.35)) && near(Color.YELLOW, pixel(1, 0, 0.6, 0.85)));
    }

    /** confirms a modal dialog after choosing in its combo boxes */
    void choose(Class<? extends JDialog> type, int... indices) throws Exception {
        // Waits for the dialog, sets its combo boxes in order to the given indices on the event
        // thread, then confirms.
        waitFor("the dialog", () -> showing(type) != null);
        JDialog dialog = showing(type);
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < indices.length; i++)
                find(dialog, JComboBox.class).get(i).setSelectedIndex(indices[i]);
        });
        click(dialog, "Confirm");
    }

    @Test
    public void domeButtonsSliderPresetsAndProtocolReachTheDvr() throws Exception {
        connect();
        clickSlot(VideoPlayer.cameraSlot1);
        clickSlot(VideoPlayer.upSlot);
        // dvr.dome[0] records channel 1's moves: index 1 the tilt, index 0 the pan, index 2 the
        // zoom. With the slider untouched, a tilt up uses 50.
        waitFor("tilt up at the default speed", () -> dvr.dome[0][1] == 50);

        JSlider slider = find(player.getContentPane(), JSlider.class).get(0);
        // Pressing the slider at x 37 sets the speed of the next move, which the dvr records as 29
        // for the pan right.
        mouse(slider, MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, 37, 2, 1);
        clickSlot(VideoPlayer.rightSlot);
        waitFor("pan right at the slider's speed", () -> dvr.dome[0][0] == 29);

        clickSlot(VideoPlayer.recordSlot);
        // Index 4 of the preset combo is preset 5, as the check on dvr.presets confirms.
        choose(PresetNumberDialog.class, 4);
        waitFor("preset 5 set", () -> dvr.presets.get(0).containsKey(5));
        clickSlot(VideoPlayer.downSlot);
        // The move down changes the tilt to 21, and going to preset 5 restores the 50 saved with
        // it.
        waitFor("tilt down", () -> dvr.dome[0][1] == 21);
        clickSlot(VideoPlayer.goPresetSlot);
        choose(PresetNumberDialog.class, 4);
        waitFor("back at preset 5", () -> dvr.dome[0][1] == 50);

        clickSlot(VideoPlayer.idSlot);
        // Both combos of the ID dialog are set to index 2, which gives dome ID 3 and protocol
        // index 2.
        choose(ProtocolSelectDialog.class, 2, 2);
        clickSlot(VideoPlayer.zoomInSlot);
        waitFor("dome ID 3 on PELCO-P", () -> dvr.dome[0][2] == 1 && dvr.domeIds[0] == 3
                && dvr.domeProtocols[0] == 2);
        // After the zoom move the player also sends STOP as the last dome command.
        waitFor("the stop after the move", () -> "STOP".equals(dvr.lastDomeCommand));
    }

    /** the white pixels of the channel's title line, in the left half of the single view */
    int titleInk() throws Exception {
        BufferedImage image = snapshot();
        VideoArea screen = screen();
        int ink = 0;
        // Counts only pure white pixels, in the top 50 rows of the left half of the single view.
        for (int y = screen.getOrigin().height; y < screen.getOrigin().height + 50; y++)
            for (int x = screen.getOrigin().width; x < screen.getWidth() / 2; x++)
                ink += image.getRGB(x, y) == Color.WHITE.getRGB() ? 1 : 0;
        return ink;
    }

    void clickBurst() {
        // Sends six clicks at (1,1) to every panel that has mouse listeners, skipping the video
        // area.
        for (JPanel panel : find(player.getContentPane(), JPanel.class))
            if (!(panel instanceof VideoArea) && panel.getMouseListeners().length > 0)
                for (int i = 0; i < 6; i++)
                    mouse(panel, MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON1, 1, 1, 1);
    }

    @Test
    public void aBurstOfClicksShowsTheInfoOverlay() throws Exception {
        connect();
        clickSlot(VideoPlayer.cameraSlot1);
        waitFor("the picture", () -> titleInk() > 0);
        int plain = titleInk();
        clickBurst();
        // The info overlay adds text to the title area, so the white count must more than double.
        waitFor("the info", () -> titleInk() > 2 * plain);
        clickBurst();
    }

    @Test
    @SuppressWarnings("removal")
    public void closingTheWindowEndsTheSessionAndTheProgram() throws Exception {
        connect();
        int[] exit = {-1};
        // This security manager allows everything except exit, which it records and refuses, so
        // the test survives closing the window.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            SwingUtilities.invokeAndWait(() -> player.dispatchEvent(new java.awt.event.WindowEvent(
                    player, java.awt.event.WindowEvent.WINDOW_CLOSING)));
        } catch (java.lang.reflect.InvocationTargetException e) {
            // the exit, refused here
        } finally {
            // Removed in finally, so later code runs without it even when the close fails.
            System.setSecurityManager(null);
        }
        // Closing must request exit status 0 and must also clear the dvr's threadId, ending the
        // session.
        assertEquals(0, exit[0]);
        assertEquals(null, dvr.threadId);
        assertTrue(!player.isShowing());
    }
}
