package unnamed;

/**
 * A file's path with the token characters its scanner gave, as compared by FileSimilarity.
 */
class FileText {
    String path;
    /**
     * The scanner's token characters, which are compared instead of the raw file text.
     */
    char[] chars;
}
