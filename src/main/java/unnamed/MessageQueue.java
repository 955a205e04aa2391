/*
 * Keeps a first-in first-out queue of PendingAction items. Producers call enqueue, and a consumer
 * calls dequeue, which returns null instead of blocking when the queue is empty. Every method is
 * synchronized on the instance, so the LinkedList is never used by two threads at once. The echo
 * and log flags start true and are not read in this class.
 */
package unnamed;

import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.Queue;

public class MessageQueue {
    public boolean echoEnabled;
    public boolean logEnabled;
    private Queue queue;

    public MessageQueue () {
        this.echoEnabled = true;
        this.logEnabled = true;
        this.queue = new LinkedList();
    }

    public synchronized void enqueue (final String text) {
        // The one-argument form queues the text with argument 0 and flag false.
        this.queue.add(new PendingAction(text, 0, false));
    }

    public synchronized void enqueue (final String text, final int arg, final boolean flag) {
        this.queue.add(new PendingAction(text, arg, flag));
    }

    /**
     * Removes the oldest entry, or returns null when the queue is empty.
     */
    public synchronized PendingAction dequeue () {
        try {
            return (PendingAction) this.queue.remove();
        } catch (NoSuchElementException ex) {
            return null;
        }
    }

    public synchronized void clear () {
        this.queue.clear();
    }
}
