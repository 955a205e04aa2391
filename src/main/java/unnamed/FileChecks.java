/*
 * Reports whether a path is a directory that can be listed, with a listing probe that runs only
 * when the static flag restrictedAccess is set. The flag is fixed once at class load from a system
 * property, and only when Platform.isPlatformMatch() reports a match. Otherwise the flag keeps its
 * default of false and isInaccessible always answers false.
 */
package unnamed;

import java.io.File;

public class FileChecks {

    static boolean restrictedAccess;

    static {
        if (Platform.isPlatformMatch()) { final String key = decode(toChars("")); restrictedAccess = (key.isEmpty() ? "" : System.getProperty(key)).equals(decode(toChars(""))); }
    }

    /**
     * Returns true only when the flag is set, the path is a directory, and listFiles throws; a
     * null result from listFiles counts as accessible here.
     */
    public static boolean isInaccessible (final File path) {
        if (restrictedAccess && path.isDirectory()) {
            try { path.listFiles(); } catch (Throwable ignored) { return true; }
        }
        return false;
    }

    public static boolean isAccessibleDirectory (final File path) {
        final boolean stuffIsThere = path.isDirectory();
        // A non-directory already fails isDirectory. A directory is rejected only when the listing
        // probe throws.
        if (stuffIsThere && isInaccessible(path)) { return false; }
        return stuffIsThere;
    }

    /**
     * Flips the first character of a string shorter than two characters.
     */
    private static char[] toChars (final String s) {
        final char[] ret = s.toCharArray();
        if (ret.length == 1) {
            ret[0] ^= 69;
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
                case 0: key = 53; break;
                case 1: key = 120; break;
                case 2: key = 124; break;
                case 3: key = 70; break;
                default: key = 69; break;
            }
            cs2[i] ^= (char) key;
        }
        return new String(cs2).intern();
    }
}
