package unnamed;

import java.awt.Component;

/**
 * Runs a class's main in the debug session that Globals.confirmAndRun restarted, once that
 * session has started, then stops listening.
 */
class LaunchTask implements Lifecycle {
    private final String execName;
    private final String[] args;
    private final boolean focus;
    private final Component requestor;

    LaunchTask(String execName, String[] args, boolean focus, Component requestor) {
        this.execName = execName;
        this.args = args;
        this.focus = focus;
        this.requestor = requestor;
    }

    public void start() {
        // Deregistering first makes this one-shot, so a later session start does not run the main
        // again.
        MainFrame.getInstance().removeListener(this);
        // A null handler means the session ended before this ran, and then nothing is invoked.
        Globals debugger = (Globals) MainFrame.getInstance().getActiveHandler();
        if (debugger != null) {
            debugger.runMethod(execName, args, focus, requestor);
        }
    }

    public void stop() {
    }
}
