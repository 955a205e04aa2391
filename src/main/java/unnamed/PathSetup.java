/*
 * Keeps the application's directories in static fields, filled by initialize from a root directory
 * and read through getters. initialize makes the data, temp, log and config directories children
 * of the root, each named by a table entry. If the data directory is missing, fails the FileChecks
 * probe, or cannot be listed, initialize prints to standard error and exits the JVM with status 1.
 * Every getter returns null until the matching setter or initialize has run.
 */
package unnamed;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class PathSetup {

    /**
     * All of these stay null until initialize or setExtraDir assigns them.
     */
    private static File rootDir, dataDir, tempDir, logDir, configDir, dictionariesDir, extraDir;
    private static URL rootUrl;

    private static String[] strings = { decode(toChars("")),
                                    decode(toChars("")),
                                    decode(toChars("")),
                                    decode(toChars("")),
                                    decode(toChars("")),
                                    decode(toChars("")),
                                    decode(toChars("")),
                                    decode(toChars("")),
                                    decode(toChars("")),
                                    decode(toChars("")),
    };

    public static void initialize (final File d) {
        rootDir = d;
        // A failed URI-to-URL conversion leaves rootUrl null instead of stopping startup, so
        // callers of getRootUrl must handle null.
        try { rootUrl = d.toURI().toURL(); } catch (final MalformedURLException | IllegalArgumentException exception) { rootUrl = null; }
        dataDir = new File(d, strings[7]);
        // Three checks run in order: existence, then the FileChecks listing probe, then a null
        // result from list(), which also covers I/O errors. The temp, log and config fields are
        // set only after all three pass.
        if (!dataDir.exists()) { System.err.println(strings[8] + dataDir.getPath() + strings[0]); System.exit(1); }
        if (!FileChecks.isAccessibleDirectory(dataDir)) { System.err.println(strings[3] + dataDir.getPath() + strings[0]); System.exit(1); }
        if (dataDir.list() == null) { System.err.println(strings[2] + dataDir.getPath() + strings[1] + strings[5]); System.exit(1); }
        // Only File objects are created here; these directories are not checked or created.
        tempDir = new File(d, strings[6]);
        logDir = new File(d, strings[4]);
        configDir = new File(d, strings[9]);
    }

    public static File getRoot () {
        return rootDir;
    }

    public static URL getRootUrl () {
        return rootUrl;
    }

    public static File getDataDir () {
        return dataDir;
    }

    public static File getTempDir () {
        return tempDir;
    }

    public static File getLogDir () {
        return logDir;
    }

    public static File getConfigDir () {
        return configDir;
    }

    public static File getBackupDir () {
        return dictionariesDir;
    }

    /**
     * Independent of initialize and may be called at any time; the value is only stored and
     * returned.
     */
    public static void setExtraDir (final File d) {
        extraDir = d;
    }

    public static File getExtraDir () {
        return extraDir;
    }

    /**
     * Flips the first character of a string shorter than two characters.
     */
    private static char[] toChars (final String s) {
        final char[] ret = s.toCharArray();
        if (ret.length == 1) {
            ret[0] ^= 102;
        }
        return ret;
    }

    /**
     * Decodes an obfuscated string with a five-part XOR key.
     */
    private static String decode (final char[] cs) {
        char[] cs2 = cs;
        final int n = cs2.length;
        for (int i = 0; i < n; ++i) {
            final int key;
            switch (i % 5) {
                case 0: key = 6; break;
                case 1: key = 87; break;
                case 2: key = 43; break;
                case 3: key = 64; break;
                default: key = 102; break;
            }
            cs2[i] ^= (char) key;
        }
        return new String(cs2).intern();
    }
}
