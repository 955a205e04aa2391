package unnamed;

/**
 * Ends a record run in the foreground: opens the output once the run has written it.
 */
class RecordHandler implements LaunchCallback {

    final RecordJob job;

    RecordHandler(RecordJob job) {
        this.job = job;
    }

    public void notifyState(boolean changed, int exitValue, boolean aborted) {
        // Opens only when the run was not aborted and the file's time differs from
        // outputTimestamp.
        if (!aborted && job.outputFile.exists() && job.outputFile.lastModified() != job.outputTimestamp)
            HelpLauncher.openFile(job.outputFile, true, job.dialog);
    }
}
