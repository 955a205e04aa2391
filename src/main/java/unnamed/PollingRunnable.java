package unnamed;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * The worker of Globals.startWorker: calls getCount on the event thread and waits the delay it
 * returns, until stopWorker clears the flag or the session ends.
 */
class PollingRunnable implements Runnable {
    private final Globals globals;

    PollingRunnable(Globals globals) {
        this.globals = globals;
    }

    public void run() {
        // A one-element array lets the event-thread runnable hand its result back to this thread.
        final int[] delay = new int[1];
        Runnable poll = new Runnable() {
            public void run() {
                delay[0] = globals.getCount();
            }
        };
        while (globals.dirty) {
            try {
                SwingUtilities.invokeAndWait(poll);
                // getCount returning Integer.MAX_VALUE ends the worker at once.
                if (delay[0] == Integer.MAX_VALUE) {
                    return;
                }
                // At least 1 ms, so a zero or negative delay cannot spin.
                Thread.sleep(Math.max(1, delay[0]));
            } catch (InterruptedException e) {
                return;
            } catch (InvocationTargetException e) {
                return;
            }
        }
    }
}
