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
        // Entries are marked only when the parse reported no error (null).
        String error = ParseUtil.parse(TextExtractor.getInstance(), settings, data, length, name);
        if (error == null) {
            markEntries(settings, data, length, name);
        }
        return error;
    }

    /**
     * Marks the entries of the scoped analysis: each runs from its first token to a ';' outside
     * parentheses, a '{' or a '}' (a '}' or ';' that follows an end joins the entry before), and
     * each token is labelled with its code; the line ends are marked too.
     */
    private static void markEntries(SettingsStore settings, byte[] data, int length, String name) {
        TextExtractor scanner = TextExtractor.getInstance();
        // Rescans the text from the start, since the parse above has already run the shared
        // scanner over it.
        scanner.parse(settings, data, length, name);
        IntTriple token = new IntTriple();
        // Starts true so that the first token opens an entry.
        boolean ended = true;
        int depth = 0;
        int code;
        while ((code = scanner.nextChar(token)) != 0) {
            // A '}' or ';' right after an end opens no entry, so it joins the one before.
            if (ended && code != '}' && code != ';') {
                FlagAnalyzer.markStart(token.second);
                ended = false;
            }
            // A token covers bytes second to third - 1 inclusive.
            FlagAnalyzer.markLabel(token.second, token.third - 1, (short) code);
            if (code == '(') {
                depth++;
            } else if (code == ')') {
                depth--;
            }
            // && binds tighter than ||, so only ';' depends on depth; '{' and '}' always end an
            // entry. In "for (i = 0; i < n; i++) {", both ';' are at depth 1 and only '{' ends the
            // entry.
            ended |= code == '{' || code == '}' || code == ';' && depth <= 0;
        }
        // Line ends are found per '\n' byte, apart from the tokens.
        for (int i = 0; i < length; i++) {
            if (data[i] == '\n') {
                FlagAnalyzer.markLineEnd(i);
            }
        }
    }

    public static ValueSource createValueSource() {
        return new ShortTableAccessor();
    }
}
