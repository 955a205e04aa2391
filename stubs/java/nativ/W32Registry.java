// Plain stand-in for the Windows registry access of package nativ. The program calls it only
// behind Platform.isWindows(); every result is the empty string.
package nativ;

public class W32Registry {

    /** Reads a registry value (stand-in: no value). */
    public static String a(String key) {
        return "";
    }

    /** Enumerates the sub key at index (stand-in: no key). */
    public static String a(int root, String key, int index) {
        return "";
    }

    /** Reads a named value of a key (stand-in: no value). */
    public static String a(int root, String key, String name) {
        return "";
    }

    /** Resolves a shell folder (stand-in: none). */
    public static String resolve(String name) {
        return "";
    }
}
