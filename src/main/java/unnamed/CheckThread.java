package unnamed;

import javax.swing.filechooser.FileFilter;

/**
 * Runs FileVerifier's check of the diagram generator on the chosen files in the background.
 */
class CheckThread extends Thread {
    private final String[] paths;
    private final boolean recurse;
    private final FileFilter filter;
    private final SettingsStore opt;
    private final MessageQueue queue;

    CheckThread(String[] paths, boolean recurse, FileFilter filter, SettingsStore opt, MessageQueue queue) {
        this.paths = paths;
        this.recurse = recurse;
        this.filter = filter;
        this.opt = opt;
        this.queue = queue;
    }

    /**
     * The whole check runs on this thread, and its results go to the queue.
     */
    public void run() {
        FileVerifier.runCheck(paths, recurse, filter, opt, queue);
    }
}
