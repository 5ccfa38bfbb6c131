/*
 * Drives the playback dialog against the DVR as a user would. seek() presses on the time slider at
 * a fraction of its width; the tests then poll the DVR's playing, paused, position and speed
 * fields and the pictures that the video area paints. One test archives a time range of three
 * channels into a temporary file, counts its frames with FileIndexer and plays it on the Local
 * Playback tab. The others stop an archive from its status dialog and pick a start day in the date
 * picker's popup. Every wait polls through waitFor, because the DVR and the player answer on their
 * own threads.
 */
package caltemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import GUI.TimePanel;

import java.awt.event.MouseEvent;
import java.io.File;
import java.io.RandomAccessFile;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.Test;

import posting.FileIndexer;

/**
 * Remote playback, the archive of a time range and the local playback of that file, run as a
 * user runs them.
 */
public class PlaybackTest extends PlayerTestBase {

    /** a press on the time slider at a fraction of its width */
    void seek(PlaybackDialog dialog, double fraction) throws Exception {
        JSlider slider = find(dialog, JSlider.class).get(0);
        // A fraction above 1 puts x past the right edge; the tests use 1.5 to reach the slider's
        // maximum, e.g. width 400 gives x 600.
        int x = (int) (slider.getWidth() * fraction);
        mouse(slider, MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, x, 5, 1);
        mouse(slider, MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1, x, 5, 1);
        // An empty task on the event thread: once it returns, the press and release queued before
        // it have been dispatched.
        SwingUtilities.invokeAndWait(() -> {
        });
    }

    static double fraction(JSlider slider) {
        // The value's place in the range, 0 at the minimum and 1 at the maximum; e.g. min 1000,
        // max 2000, value 1330 gives 0.33.
        return (slider.getValue() - slider.getMinimum()) / (double) (slider.getMaximum() - slider.getMinimum());
    }

    @Test
    public void playsFromTheChosenTimePausesStepsWindsAndGoesLive() throws Exception {
        connect();
        clickSlot(VideoPlayer.cameraSlot1);
        PlaybackDialog dialog = openPlaybackDialog();
        JSlider slider = find(dialog, JSlider.class).get(0);
        // the thumb dragged to the middle, then a press at a third: the time at that point
        mouse(slider, MouseEvent.MOUSE_DRAGGED, MouseEvent.BUTTON1, slider.getWidth() / 2, 5, 0);
        // The drag has moved the value to within 1% of the middle.
        waitFor("the middle of the span", () -> Math.abs(fraction(slider) - 0.5) < 0.01);
        seek(dialog, 0.33);
        // The slider's value is a time in seconds, which is compared below with the DVR's
        // position.
        long chosen = slider.getValue();
        assertEquals(0.33, fraction(slider), 0.01);
        click(dialog, "OK");
        // Playback must start within 5 seconds of the chosen time.
        waitFor("the playback from the chosen time", () -> dvr.playing
                && Math.abs(dvr.position - chosen) < 5);
        // The picture may be one second behind the position.
        waitFor("the chosen time's pictures", () -> shows((long) dvr.position)
                || shows((long) dvr.position - 1));

        clickSlot(VideoPlayer.pauseSlot);
        waitFor("paused", () -> dvr.paused);
        Thread.sleep(500);
        long second = (long) dvr.position;
        waitFor("that time's picture", () -> shows(second));
        // Four forward steps while paused move the DVR on by one second, as the condition below
        // requires.
        for (int i = 0; i < 4; i++)
            clickSlot(VideoPlayer.forwardSlot);
        waitFor("four steps: one second on", () -> (long) dvr.position == second + 1);
        waitFor("the next second's picture", () -> shows(second + 1));

        clickSlot(VideoPlayer.pauseSlot);
        waitFor("resumed", () -> !dvr.paused);
        // Forward while playing gives speed 2; backward after it gives speed -1.
        clickSlot(VideoPlayer.forwardSlot);
        waitFor("fast forward", () -> dvr.speed == 2);
        clickSlot(VideoPlayer.backwardSlot);
        waitFor("fast backward", () -> dvr.speed == -1);

        clickSlot(VideoPlayer.liveSlot);
        waitFor("live again", () -> !dvr.playing);
        // Live pictures carry the wall-clock second, or one second behind it.
        waitFor("the live picture", () -> shows(System.currentTimeMillis() / 1000)
                || shows(System.currentTimeMillis() / 1000 - 1));
    }

    /** a name for an archive, with no file yet */
    static File newArchive() throws Exception {
        // createTempFile reserves a unique name; deleting the file leaves only the name, so the
        // archive creates the file, and deleteOnExit removes it when the JVM ends.
        File file = File.createTempFile("archive", ".drv");
        file.delete();
        file.deleteOnExit();
        return file;
    }

    /** the playback dialog in archive mode, archiving into the file */
    PlaybackDialog openArchiveDialog(File file) throws Exception {
        PlaybackDialog dialog = openPlaybackDialog();
        // clickLater, because Archive opens a file chooser modally, which chooseFile then answers.
        clickLater(dialog, "Archive");
        chooseFile(file);
        return dialog;
    }

    @Test
    public void archivesARangeToAFileThatPlaysOnTheLocalTab() throws Exception {
        File file = newArchive();
        connect();
        clickSlot(VideoPlayer.cameraSlot1);
        PlaybackDialog dialog = openArchiveDialog(file);
        // the last three recorded seconds: the start at the end of the span, less 3 s
        seek(dialog, 1.5);
        TimePanel start = find(dialog, TimePanel.class).get(0);
        // The sixth label of the start time panel is clicked as its seconds field, and the panel's
        // second button is then pressed three times to take off 3 s.
        JLabel seconds = find(start, JLabel.class).get(5);
        mouse(seconds, MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON1, 2, 2, 1);
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < 3; i++)
                find(start, JButton.class).get(1).doClick();
        });
        // Clear All unticks every channel, so only Ch01 to Ch03 are archived.
        click(dialog, "Clear All");
        for (String channel : new String[] {"Ch01", "Ch02", "Ch03"})
            click(dialog, channel);
        JSlider slider = find(dialog, JSlider.class).get(0);
        // The maximum is the end of the span in seconds, so the archive runs from end - 3 to end.
        long end = slider.getMaximum();
        // clickLater, because OK leads to modal status and message dialogs.
        clickLater(dialog, "OK");

        // The DVR plays from within 2 seconds of the archive's start.
        waitFor("the archive's start", () -> dvr.playing && Math.abs(dvr.position - (end - 3)) < 2);
        waitFor("the end of the archive", () -> showing(MessageDialog.class) != null);
        assertEquals("Archive Finished", showing(MessageDialog.class).getTitle());
        click(showing(MessageDialog.class), "OK");
        waitFor("live again", () -> !dvr.playing && showing(ArchiveStatusDialog.class) == null);

        // The file is opened read-only, and the count is read only after the scan ends and half a
        // second more.
        FileIndexer index = new FileIndexer(new RandomAccessFile(file, "r"), 16);
        index.waitForScan();
        Thread.sleep(500);
        // three channels, four frames a second, for three seconds
        assertTrue("frames archived: " + index.getCount(), index.getCount() >= 30);

        playLocally(file);
        // channel 1 from the archive's first second on, in the file's order, at its pace
        waitFor("the local playback", () -> !player.player.isLive());
        waitFor("the archived pictures", () -> gateShown() && secondShown() >= 0);
        assertTrue("the first picture shown", shows(end - 3));
        // For two seconds, polled every 50 ms, the second shown may never go back.
        long shown = System.currentTimeMillis();
        for (int last = 0; System.currentTimeMillis() - shown < 2000; Thread.sleep(50)) {
            // Turns the second shown (mod 100) into seconds since the archive's start: adding 103
            // - end % 100 takes off end - 3 mod 100 and keeps the sum positive; e.g. end 12345,
            // shown 42: (42 + 103 - 45) % 100 = 0.
            int second = (int) ((secondShown() + 103 - end % 100) % 100);
            assertTrue("seconds into the archive: " + last + ", then " + second,
                    gateShown() && second >= last);
            last = second;
        }
        assertFalse(player.player.isLive());
        clickSlot(VideoPlayer.pauseSlot);
        // the frame already waiting its turn, up to a second, is still shown
        Thread.sleep(1200);
        // While paused, two reads a second apart must give the same second.
        int held = secondShown();
        Thread.sleep(1000);
        assertEquals("paused", held, secondShown());
        clickSlot(VideoPlayer.liveSlot);
        waitFor("live again", () -> player.player.isLive());
    }

    @Test
    public void stopEndsTheArchiveAndItsProgressPolling() throws Exception {
        connect();
        PlaybackDialog dialog = openArchiveDialog(newArchive());
        seek(dialog, 0.5);
        click(dialog, "Clear All");
        click(dialog, "Ch01");
        clickLater(dialog, "OK");
        // The status dialog shows while the DVR plays the range being archived.
        waitFor("the archive status", () -> dvr.playing && showing(ArchiveStatusDialog.class) != null);
        click(showing(ArchiveStatusDialog.class), "Stop");
        waitFor("live again", () -> !dvr.playing);
        // Passes once no thread has a run frame of ArchiveStatusDialog on its stack, that is, once
        // the status polling thread has ended.
        waitFor("the end of the polling", () -> Thread.getAllStackTraces().values().stream()
                .flatMap(java.util.Arrays::stream).noneMatch(frame -> frame.getMethodName().equals("run")
                        && frame.getClassName().equals(ArchiveStatusDialog.class.getName())));
    }

    static javax.swing.JPopupMenu popupShowing() {
        // Searches the popup menus of every window, hidden ones too, and returns the first that is
        // showing, or null.
        for (java.awt.Window w : java.awt.Window.getWindows())
            for (javax.swing.JPopupMenu menu : find(w, javax.swing.JPopupMenu.class))
                if (menu.isShowing())
                    return menu;
        return null;
    }

    static void release(javax.swing.JPopupMenu menu, String text) {
        // The calendar's days and arrows are labels; get() throws when no label has the text.
        JLabel label = find(menu, JLabel.class).stream().filter(l -> text.equals(l.getText()))
                .findFirst().get();
        // Queued with invokeLater and not waited on.
        mouse(label, MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1, 2, 2, 1);
    }

    @Test
    public void theDatePickerMovesTheStartADayBack() throws Exception {
        connect();
        PlaybackDialog dialog = openPlaybackDialog();
        // Seeking past the right edge puts the slider at its maximum, as the next assertion
        // checks.
        seek(dialog, 1.5);
        JSlider slider = find(dialog, JSlider.class).get(0);
        int end = slider.getMaximum();
        assertEquals(end, slider.getValue());
        GUI.DatePicker picker = find(dialog, GUI.DatePicker.class).get(0);
        mouse(picker, MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, 5, 5, 1);
        waitFor("the calendar", () -> popupShowing() != null);
        // the calendar opens on the month of the end; the day before may lie in the month before
        java.util.Calendar day = java.util.Calendar.getInstance(parser.TimeFormatter.ZONE);
        // One day before the end, in seconds, turned into milliseconds and read in the formatter's
        // zone.
        day.setTimeInMillis((end - 86400) * 1000L);
        // If that day is the last of its month, the end lies on the 1st, so the calendar first
        // moves back a month with "<"; e.g. an end on 1 April puts the day on 31 March.
        if (day.get(java.util.Calendar.DAY_OF_MONTH) == day.getActualMaximum(java.util.Calendar.DAY_OF_MONTH))
            release(popupShowing(), "<");
        // Waits until the month change has been dispatched before the day label is looked up.
        SwingUtilities.invokeAndWait(() -> {
        });
        release(popupShowing(), Integer.toString(day.get(java.util.Calendar.DAY_OF_MONTH)));
        // the day before, at the time of day the time panel holds
        waitFor("the day before", () -> slider.getValue() == end - 86400);
        waitFor("the calendar closed", () -> popupShowing() == null);
    }
}
