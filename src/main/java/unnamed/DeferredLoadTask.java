/*
 * Runnable that opens the stored item list in the frame, calling openFiles with the flag true.
 */
package unnamed;

import java.util.List;

public class DeferredLoadTask implements Runnable {

    private List items;
    final MainFrame frame;
    public DeferredLoadTask(MainFrame frame, List items) {
        this.frame = frame;
        this.items = items;
    }

    public void run() {
        frame.openFiles(items, true);
    }
}
