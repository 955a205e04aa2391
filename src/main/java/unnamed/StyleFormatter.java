package unnamed;

/**
 * The structure parses of Ada: for the diagram (formatValue) and for the scoped analysis
 * (formatOther), with the values the analysis reads.
 */
class StyleFormatter {
    public static String formatValue(SettingsStore settings, byte[] data, int length, String name) {
        return BlockParser.parse(SharedInstance.getInstance(), settings, data, length, name);
    }

    /**
     * The same parse as formatValue; unlike the Java scoped parse, no entries are marked
     * afterwards.
     */
    public static String formatOther(SettingsStore settings, byte[] data, int length, String name) {
        return BlockParser.parse(SharedInstance.getInstance(), settings, data, length, name);
    }

    /**
     * Always null: this language has no value source.
     */
    public static ValueSource createModel() {
        return null;
    }
}
