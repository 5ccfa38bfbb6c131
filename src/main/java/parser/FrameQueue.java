package parser;

import java.util.LinkedList;

/**
 * A bounded queue of frames shared by one producer and one consumer thread.
 * put and addLast never block: when the queue is full the oldest entry makes
 * room. append and addFirst wait for room and take waits for an entry; they
 * give up after abort, or once after interrupt.
 */
public final class FrameQueue {

    private final LinkedList<Object> items = new LinkedList<Object>();

    private final int capacity;

    private boolean aborted = false;

    private boolean interrupted = false;

    public FrameQueue(int capacity) {
        // A capacity below 1 becomes 1, e.g. 0 gives a queue of one.
        this.capacity = capacity < 1 ? 1 : capacity;
    }

    /**
     * Adds at the back; drops the oldest entry when full.
     */
    public final synchronized void put(Object item) {
        // The nested synchronized call re-enters the monitor this thread already holds.
        addLast(item);
    }

    /**
     * Adds at the back; drops the oldest entry when full.
     */
    public final synchronized void addLast(Object item) {
        // After abort, new frames are dropped; this call ignores interrupt.
        if (aborted)
            return;
        if (items.size() >= capacity)
            items.removeFirst();
        items.addLast(item);
        // notifyAll rather than notify, since an append may be waiting on the same monitor as
        // take.
        notifyAll();
    }

    /**
     * Adds a frame of a file in the file's order: at the back, waiting for room,
     * as append does.
     */
    public final void addFirst(Object item) {
        // This adds at the back and can block, like append.
        append(item);
    }

    /**
     * Adds at the back, waiting for room.
     * 
     * @return false when aborted or interrupted before there was room
     */
    public final synchronized boolean append(Object item) {
        while (!aborted && !interrupted && items.size() >= capacity)
            if (!await())
                return false;
        // Checked again after the loop: an interrupt is consumed here, so it cancels exactly one
        // call, even when room has appeared.
        if (aborted || consumeInterrupt())
            return false;
        items.addLast(item);
        notifyAll();
        return true;
    }

    /**
     * Takes the first entry, waiting for one.
     * 
     * @return null when aborted or interrupted
     */
    public final synchronized Object take() {
        while (!aborted && !interrupted && items.isEmpty())
            if (!await())
                return null;
        // On interrupt take returns null even when entries are queued.
        if (aborted || consumeInterrupt())
            return null;
        Object item = items.removeFirst();
        // Freeing a slot wakes an append waiting for room.
        notifyAll();
        return item;
    }

    /**
     * @return the first entry, or null when empty; never waits
     */
    public final synchronized Object poll() {
        // poll ignores abort and interrupt, so entries kept by abort(false) can still be drained
        // here.
        if (items.isEmpty())
            return null;
        Object item = items.removeFirst();
        notifyAll();
        return item;
    }

    public final synchronized void clear() {
        items.clear();
        notifyAll();
    }

    /**
     * Ends the queue: waiting and later calls of take and append return at once.
     * 
     * @param discard true to drop the entries still queued
     */
    public final synchronized void abort(boolean discard) {
        aborted = true;
        if (discard)
            items.clear();
        notifyAll();
    }

    /**
     * Makes the waiting take or append, or else the next one, return empty-handed once.
     */
    public final synchronized void interrupt() {
        interrupted = true;
        notifyAll();
    }

    private boolean consumeInterrupt() {
        boolean was = interrupted;
        interrupted = false;
        return was;
    }

    private boolean await() {
        try {
            wait();
            return true;
        } catch (InterruptedException e) {
            // A thread interrupt during wait makes the caller return false or null, as interrupt()
            // does.
            return false;
        }
    }
}
