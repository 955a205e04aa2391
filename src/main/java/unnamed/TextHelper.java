package unnamed;

/**
 * The structure parse of Objective-C for the diagram.
 */
class TextHelper {
    public static String format(SettingsStore settings, byte[] data, int length, String name) {
        // Returns the parse's error text, or null when parsing succeeded.
        return ParseUtil.parse(SingletonFlags.getInstance(), settings, data, length, name);
    }
}
