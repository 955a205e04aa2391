/*
 * Classifies the running operating system once, in the static initializer, from a system property
 * whose name and comparison strings are decoded at load time. The property's prefix picks Mac,
 * Windows or other; for Windows its suffix sets the sub-flags. The results are kept in static
 * fields that the getters only read, so every answer is fixed for the life of the class.
 */
package unnamed;

public class Platform
{
    private static OperatingSystem osType;
    private static boolean isWindowsVariant;
    private static boolean isWindowsFamily;
    private static boolean isWindowsSubVariant;
    private static boolean isPlatformMatch;
    private static boolean unusedFlag;

    public static boolean isWindowsVariant() {
        return Platform.isWindowsVariant;
    }
    
    public static boolean isWindowsFamily() {
        return Platform.isWindowsFamily;
    }

    public static boolean isWindowsSubVariant() {
        return Platform.isWindowsSubVariant;
    }

    public static boolean isWindows() {
        return Platform.osType == OperatingSystem.WIN;
    }
    
    public static boolean isMac() {
        return Platform.osType == OperatingSystem.MAC;
    }
    
    /**
     * True for both Mac and the other-systems case, and false only for Windows.
     */
    public static boolean isNotWindows() {
        return Platform.osType == OperatingSystem.NOT_WIN_OR_MAC || Platform.osType == OperatingSystem.MAC;
    }
    
    public static boolean isGlobalMouseTrackingDisabled() {
        return Platform.unusedFlag;
    }
    
    public static boolean isPlatformMatch() {
        return Platform.isPlatformMatch;
    }

    private static final char[] toXorChars(final String b) {
        final char[] array = b.toCharArray();
        if (array.length == 1) {
            array[0] ^= '[';
        }
        return array;
    }

    // Reverses the rolling XOR applied to the stored strings
    private static final String decodeString(final char[] array) {
        final int length = array.length;
        char[] array2 = array;
        for (int i = 0; length > i; ++i) {
            final char[] array3 = array2;
            final int n = i;
            switch (i % 5) {
                case 0: {
                    array3[n] ^= '\u0015';
                    break;
                }
                case 1: {
                    array3[n] ^= 'O';
                    break;
                }
                case 2: {
                    array3[n] ^= 'Z';
                    break;
                }
                case 3: {
                    array3[n] ^= ')';
                    break;
                }
                default: {
                    array3[n] ^= '[';
                    break;
                }
            }
        }
        return new String(array2).intern();
    }
    
    static {
        final String key = decodeString(toXorChars(""));
        // An empty decoded key skips the lookup and yields an empty property, since
        // System.getProperty rejects an empty key.
        final String property = key.isEmpty() ? "" : System.getProperty(key);
        if (property.startsWith(decodeString(toXorChars("")))) {
            Platform.osType = OperatingSystem.MAC;
        }
        else if (property.startsWith(decodeString(toXorChars("")))) {
            Platform.osType = OperatingSystem.WIN;
            // The two suffix groups are tested with else-if, so isWindowsVariant and
            // isWindowsFamily are never both true.
            if (property.endsWith(decodeString(toXorChars("")))
                || property.endsWith(decodeString(toXorChars("")))
                || property.endsWith(decodeString(toXorChars("")))) {
                Platform.isWindowsVariant = true;
            }
            else if (property.endsWith(decodeString(toXorChars("")))
                     || property.endsWith(decodeString(toXorChars("")))
                     || property.endsWith(decodeString(toXorChars("")))) {
                Platform.isWindowsFamily = true;
                // isWindowsSubVariant can be set only inside the isWindowsFamily branch, so it
                // implies that flag.
                if (property.endsWith(decodeString(toXorChars("")))) {
                    Platform.isWindowsSubVariant = true;
                }
            }
        }
        else {
            Platform.osType = OperatingSystem.NOT_WIN_OR_MAC;
        }
        // Exact equality on the whole property, checked whatever operating-system branch ran
        // above.
        Platform.isPlatformMatch = property.equals(decodeString(toXorChars("")));
    }
}
