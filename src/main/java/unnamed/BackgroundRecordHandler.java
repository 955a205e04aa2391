package unnamed;

/**
 * Ends a record run in the background: reports the output in the message pane.
 */
class BackgroundRecordHandler implements LaunchCallback {

    final Project project;
    final RecordJob job;

    BackgroundRecordHandler(Project project, RecordJob job) {
        this.project = project;
        this.job = job;
    }

    public void notifyState(boolean changed, int exitValue, boolean aborted) {
        // Output is reported only for a run that was not aborted, when the file exists and its
        // modification time differs from the one recorded for the job. An unchanged file means
        // nothing new was written.
        if (!aborted && job.outputFile.exists() && job.outputFile.lastModified() != job.outputTimestamp)
            MainFrame.printToConsole(job.outputFile.getAbsolutePath() + "\n", 1);
    }
}
