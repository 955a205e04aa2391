package unnamed;

/**
 * File name helpers for Windows shell links.
 */
public class FileUtils {
    /**
     * Returns the target of a Windows shortcut (.lnk) file, or null when it has none. Shortcuts are
     * read through the Windows shell only, which this build does not reach, so no target is known.
     */
    public static String resolveShortcut(String path) {
        return null;
    }

    /** Returns the file a shortcut file points to, else the file itself. */
    public static java.io.File resolveFile(java.io.File file) {
        // A null file comes back as null. Otherwise a target from resolveShortcut replaces the
        // file.
        String target = (file == null) ? null : resolveShortcut(file.getAbsolutePath());
        return (target == null) ? file : new java.io.File(target);
    }
}
