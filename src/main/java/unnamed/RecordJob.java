package unnamed;

import java.io.File;

/**
 * One record run of a project: where it runs, its output file and its launch settings.
 */
class RecordJob {

    boolean inBackground;
    File directory;
    String baseName;
    RecordDialog dialog;
    File outputFile;
    String classPath;
    String subFolder;
    String version;
    String wrapPrefix;
    /**
     * The output file's lastModified before the run, which RecordHandler compares against.
     */
    long outputTimestamp;

    RecordJob(Project project) {
    }
}
