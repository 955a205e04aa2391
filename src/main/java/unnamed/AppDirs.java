package unnamed;

import java.io.File;

/**
 * The folders the program keeps its settings and caches in: the system-wide settings in the install's
 * configuration folder, the user's settings in a folder of their own (property <code>ide.userdir</code>,
 * else <code>.ide</code> in the home folder), with the cache inside it. The settings the user saves go to the
 * external folder: property <code>ide.externaldir</code>, else the user's folder.
 */
public class AppDirs {
    private static File systemDir;
    private static File userDir;
    private static File cacheDir;
    private static File externalDir;
    private static boolean readOnly;

    /** Sets up the folders once the install's folders are known. */
    public static void initialize() {
        // systemDir may be null; hasSelectorSets is then false.
        systemDir = PathSetup.getConfigDir();
        String user = System.getProperty("ide.userdir");
        userDir = (user != null) ? new File(user) : new File(System.getProperty("user.home"), ".ide");
        // If the user folder neither exists nor can be made, the settings are read-only and the
        // user, cache and external folders all stay null. isEnabled is then false and
        // isUnavailable true.
        if (!userDir.isDirectory() && !userDir.mkdirs()) {
            readOnly = true;
            userDir = null;
            return;
        }
        cacheDir = new File(userDir, "cache");
        // A cache folder that cannot be made leaves only cacheDir null; the user's settings stay
        // writable.
        if (!cacheDir.isDirectory() && !cacheDir.mkdirs()) {
            cacheDir = null;
        }
        String external = System.getProperty("ide.externaldir");
        // Without the property, the external folder is the user folder, so isEnabled is true
        // whenever the user folder exists.
        externalDir = (external != null) ? new File(external) : userDir;
    }

    public static File getSystemDir() {
        return systemDir;
    }

    public static File getUserDir() {
        return userDir;
    }

    public static File getSharedDir() {
        // The shared folder is the same as the system folder.
        return systemDir;
    }

    public static File getCacheDir() {
        return cacheDir;
    }

    public static File getExternalDir() {
        return externalDir;
    }

    /** Whether the settings are kept in an external folder as well. */
    public static boolean isEnabled() {
        return externalDir != null;
    }

    /** Whether the user's settings cannot be written. */
    public static boolean isReadOnly() {
        return readOnly;
    }

    /** Whether system-wide item sets stand beside the user's. */
    public static boolean hasSelectorSets() {
        return systemDir != null;
    }

    /** Whether there is no cache folder. */
    public static boolean isUnavailable() {
        return cacheDir == null;
    }
}
