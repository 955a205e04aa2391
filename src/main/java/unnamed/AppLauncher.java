/*
 * Fetches a remote version string through UpdateChecker, then queues a DeferredOpenTask carrying
 * it onto the Swing event thread.
 */
package unnamed;

import javax.swing.SwingUtilities;

class AppLauncher implements Runnable {
    private AppLauncher() {
    }

    public void run() {
        String version = UpdateChecker.fetchRemoteVersion();
        SwingUtilities.invokeLater(new DeferredOpenTask(version));
    }

    AppLauncher(RunActionListener listener) {
        this();
    }
}
