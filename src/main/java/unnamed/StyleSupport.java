package unnamed;

/**
 * The structure parses of Java: for the diagram (formatText) and for the scoped analysis
 * (formatDetail), with the values the analysis reads.
 */
class StyleSupport {
    public static String formatText(SettingsStore settings, byte[] data, int length, String name) {
        return ParseUtil.parse(TextExtractor.getInstance(), settings, data, length, name);
    }

    public static String formatDetail(SettingsStore settings, byte[] data, int length, String name) {
        return ParseUtil.parse(TextExtractor.getInstance(), settings, data, length, name);
    }

    public static ValueSource createValueSource() {
        return null;
    }
}
