/*
 * Drives the event list dialog through the player window and checks the result at the dvr and on
 * disk: paging and sorting the table, playing a selected event, archiving two selected events into
 * files, and stopping an archive midway. Checks use waitFor wherever the window or the dvr changes
 * after a click returns.
 */
package caltemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

import posting.FileIndexer;

/**
 * The event list, the playback of an event and the archive of events, run as a user runs them.
 */
public class EventTest extends PlayerTestBase {

    /**
     * Opens the list from the search button, then waits until a modal dialog of that class shows.
     */
    EventListDialog openEvents() throws Exception {
        clickSlot(VideoPlayer.searchSlot);
        return showingModal("the event list", EventListDialog.class);
    }

    /**
     * The table is looked up on each call, so every check reads whatever table the dialog holds at
     * that moment.
     */
    static JTable table(EventListDialog dialog) {
        return find(dialog, JTable.class).get(0);
    }

    static String firstEvent(EventListDialog dialog) {
        return table(dialog).getValueAt(0, 0).toString();
    }

    @Test
    public void listsPagesOrdersAndPlaysAnEvent() throws Exception {
        connect();
        clickSlot(VideoPlayer.cameraSlot1);
        EventListDialog dialog = openEvents();
        // A page holds ten rows. The first row is event 1, a motion event (M) on channel 2.
        assertEquals(10, table(dialog).getRowCount());
        assertEquals("1", firstEvent(dialog));
        assertEquals("M", table(dialog).getValueAt(0, 2));
        assertEquals("2", table(dialog).getValueAt(0, 3));

        // the Date/Time header turns the order round, and back
        JTable shown = table(dialog);
        // x lands 10 pixels into the second column, the Date/Time header, just past the first
        // column's width.
        int x = shown.getColumnModel().getColumn(0).getWidth() + 10;
        mouse(shown.getTableHeader(), MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON1, x, 5, 1);
        // One click puts event 10, the last of the page, first. The second click restores event 1.
        waitFor("the newest first", () -> "10".equals(firstEvent(dialog)));
        JTable reversed = table(dialog);
        mouse(reversed.getTableHeader(), MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON1, x, 5, 1);
        waitFor("the oldest first", () -> "1".equals(firstEvent(dialog)));

        // Next shows events from 11 on and Previous goes back. The last Next leaves page two open
        // for the play step.
        click(dialog, "Next");
        assertEquals("11", firstEvent(dialog));
        click(dialog, "Previous");
        assertEquals("1", firstEvent(dialog));
        click(dialog, "Next");

        // event 11, on a page whose numbers start at 11
        SwingUtilities.invokeAndWait(() -> table(dialog).setRowSelectionInterval(0, 0));
        // The selected row is row 0 of page two, so the dvr must receive event 11, not the row
        // index.
        click(dialog, "Play");
        waitFor("the event played", () -> dvr.playing && dvr.playbackEvent == 11);
        long start = dvr.eventTime(11);
        // Any of the event's five seconds, start to start + 4, may be on screen when the check
        // runs.
        waitFor("the event's pictures", () -> shows(start) || shows(start + 1) || shows(start + 2)
                || shows(start + 3) || shows(start + 4));
    }

    /** archives events 1 and 2 of the first page into a file beside base */
    EventListDialog archiveTwo(File base) throws Exception {
        // Archive is clicked with clickLater so that chooseFile can then answer the file chooser
        // with base.
        EventListDialog dialog = openEvents();
        SwingUtilities.invokeAndWait(() -> table(dialog).setRowSelectionInterval(0, 1));
        clickLater(dialog, "Archive");
        chooseFile(base);
        waitFor("the archive status", () -> showing(ArchiveStatusDialog2.class) != null);
        return dialog;
    }

    @Test
    public void archivesEventAfterEventIntoFilesThatPlayLocally() throws Exception {
        File folder = Files.createTempDirectory("events").toFile();
        connect();
        clickSlot(VideoPlayer.cameraSlot1);
        archiveTwo(new File(folder, "events.drv"));
        // The events are archived one after the other, so the dvr playing event 2 shows that the
        // first event is done.
        waitFor("the second event archived", () -> dvr.playbackEvent == 2);
        waitFor("the end of the archive", () -> showing(MessageDialog.class) != null);
        assertEquals("Archive Finished", showing(MessageDialog.class).getTitle());
        click(showing(MessageDialog.class), "OK");
        // After OK the dvr stops playback and the status dialog closes.
        waitFor("live again", () -> !dvr.playing && showing(ArchiveStatusDialog2.class) == null);

        // Each archived event gets its own file ending in _DVR_EVENT.drv, so two selected events
        // give two files.
        File[] files = folder.listFiles((dir, name) -> name.endsWith("_DVR_EVENT.drv"));
        assertEquals(2, files.length);
        for (File file : files) {
            // The index is built for 16 channels. The short sleep after waitForScan gives the
            // count time to settle before it is read.
            FileIndexer index = new FileIndexer(new RandomAccessFile(file, "r"), 16);
            index.waitForScan();
            Thread.sleep(300);
            // sixteen channels, four frames a second, for the five seconds of the event
            assertTrue(file + ": " + index.getCount(), index.getCount() >= 16 * 4 * 4);
        }
        // The file of event 1 is found by {1_M_2} in its name: event 1, type M, channel 2.
        File first = folder.listFiles((dir, name) -> name.contains("{1_M_2}"))[0];
        playLocally(first);
        long start = dvr.eventTime(1);
        waitFor("event 1's pictures", () -> shows(start) || shows(start + 1) || shows(start + 2)
                || shows(start + 3) || shows(start + 4));
    }

    @Test
    public void stopEndsTheArchiveWithoutStartingTheNextEvent() throws Exception {
        File folder = Files.createTempDirectory("events").toFile();
        connect();
        archiveTwo(new File(folder, "events.drv"));
        // Stop is pressed while event 1 is still playing.
        waitFor("the first event archived", () -> dvr.playing && dvr.playbackEvent == 1);
        click(showing(ArchiveStatusDialog2.class), "Stop");
        waitFor("live again", () -> !dvr.playing);
        // The 2.5 s pause gives the archive time to start event 2 if Stop had not ended it, so
        // playbackEvent must still read 1.
        Thread.sleep(2500);
        assertEquals(1, dvr.playbackEvent);
        assertTrue(!dvr.playing && showing(ArchiveStatusDialog2.class) == null);
    }
}
