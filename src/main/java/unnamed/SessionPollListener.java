package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Polls the message queue of a session started by CommandLauncher.startSession: moves the queued text into the
 * message output, and finishes the session once its worker has marked the queue done.
 */
class SessionPollListener implements ActionListener {
    final CommandLauncher launcher;

    SessionPollListener(CommandLauncher launcher) {
        this.launcher = launcher;
    }

    public void actionPerformed(ActionEvent event) {
        MessageQueue queue = this.launcher.pendingSession;
        // Read before draining, so when done is true all text queued before that mark moves out in
        // this pass.
        boolean done = queue.logEnabled;
        PendingAction action;
        while ((action = queue.dequeue()) != null) {
            MainFrame.appendLocalOutput(action.text, action.style);
        }
        if (done) {
            // While echo is enabled the session stays open and no further poll is scheduled.
            if (!queue.echoEnabled) {
                this.launcher.finishSession();
            }
        } else {
            // If the session is not done yet, another poll is scheduled.
            this.launcher.sessionTimer.schedule();
        }
    }
}
