/*
 * Checks FrameQueue's two behaviours. When full, put drops the oldest item instead of waiting.
 * Calls that wait return once another thread calls interrupt or abort.
 */
package parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class FrameQueueTest {

    @Test
    public void putDropsTheOldestInsteadOfWaiting() {
        FrameQueue queue = new FrameQueue(2);
        queue.put("a");
        queue.put("b");
        // With room for two items, putting a third drops "a".
        queue.put("c");
        assertEquals("b", queue.take());
        assertEquals("c", queue.poll());
        assertNull(queue.poll());
    }

    @Test(timeout = 5000)
    public void waitingCallsReturnOnInterruptAndAbort() throws Exception {
        final FrameQueue queue = new FrameQueue(1);
        new Thread(() -> {
            sleep(200);
            queue.interrupt();
        }).start();
        // take waits on the empty queue until interrupt arrives about 200 ms later, and then gives
        // null.
        assertNull(queue.take());

        queue.put("full");
        new Thread(() -> {
            sleep(200);
            queue.abort(true);
        }).start();
        // append waits on the full queue until abort(true), then fails. After that, take gives
        // null rather than "full".
        assertFalse(queue.append("waits for room"));
        assertNull(queue.take());
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }
}
