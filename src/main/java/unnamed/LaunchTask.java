package unnamed;

import java.awt.Component;

/**
 * Runs a class in the workbench once the debug session restarted by Globals.confirmAndRun has
 * started, then stops listening.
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
        MainFrame.getInstance().removeListener(this);
        Globals.confirmAndRun(requestor, execName, args, focus);
    }

    public void stop() {
    }
}
