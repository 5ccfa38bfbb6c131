/*
 * Checks that FileFramePoster, given an empty file, finishes at once and reports 2.
 */
package posting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class FileFramePosterTest {

    @Test
    public void aFileWithoutFramesEndsAtOnce() throws Exception {
        File file = File.createTempFile("empty", ".drv");
        file.deleteOnExit();
        FileFramePoster poster = new FileFramePoster(new RandomAccessFile(file, "r"), 30, 16);
        poster.start();
        // takeFrame runs on another thread with a 5-second limit, so a poster that hangs makes the
        // test fail instead of blocking it.
        assertNull(CompletableFuture.supplyAsync(poster::takeFrame).get(5, TimeUnit.SECONDS));
        // the player reads 2 as the end of the file and goes back to live
        assertEquals(2, poster.getErrorCode());
    }
}
