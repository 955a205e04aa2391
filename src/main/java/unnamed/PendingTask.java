package unnamed;

/**
 * The launch an editor window last started (for example a debug run), kept so that it can be
 * started again after the running program was stopped.
 */
class PendingTask {
    /**
     * Kept unchanged so the same launch can be run again.
     */
    final Runnable launch;

    PendingTask(Runnable launch) {
        this.launch = launch;
    }
}
