/*
 * Holds one static string; getValue ignores its key and returns it.
 */
package unnamed;

public class StringRegistry {
    private static String value;

    public static void setValue(String newValue) {
        value = newValue;
    }

    public static String getValue(String key) {
        return value;
    }
}
