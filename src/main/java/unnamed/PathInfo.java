package unnamed;

/**
 * One file for the class diagram: the class or jar file to read, the file it is compared with,
 * the project file it came from, the class name expected from the source (or null) and whether the
 * source marks that class as excluded.
 */
class PathInfo {

    /**
     * The file actually read; sourceFile is only the one compared with it.
     */
    PathFile classFile;
    PathFile sourceFile;
    PathFile baseFile;
    /**
     * Null when the source gives no expected class name.
     */
    String name;
    boolean flagged;

    PathInfo(PathFile classFile, PathFile sourceFile, PathFile baseFile, String name, boolean flagged) {
        this.classFile = classFile;
        this.sourceFile = sourceFile;
        this.baseFile = baseFile;
        this.name = name;
        this.flagged = flagged;
    }
}
