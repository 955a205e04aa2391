/*
 * Keeps one lazily created shared Java scanner and reads the package name of a Java text by
 * scanning its tokens.
 */
package unnamed;

/**
 * The Java scanner.
 */
public class TextExtractor extends ChannelBase {
    private static TextExtractor instance;

    private TextExtractor() {
        super(1);
    }

    /**
     * Creates the scanner on the first call; every later call returns that same object, so its
     * scan state is shared by all callers.
     */
    public static TextExtractor getInstance() {
        if (instance == null) {
            instance = new TextExtractor();
        }
        return instance;
    }

    /** The name in the package declaration of a Java text, null if it has none. */
    public static String extractPackage(byte[] text, int length, SettingsStore settings) {
        // A fresh scanner here leaves the shared instance's scan position untouched.
        TextExtractor scanner = new TextExtractor();
        scanner.parse(settings, text, length, null);
        IntTriple token = new IntTriple();
        int code = scanner.nextChar(token);
        // Skips leading annotations: after each '@' one more token is consumed before the next
        // code is read.
        while (code == '@') {
            scanner.nextChar(token);
            code = scanner.nextChar(token);
        }
        if (code != scanner.keywordCode("package")) {
            return null;
        }
        StringBuffer name = new StringBuffer();
        // Joins each token's bytes up to ';' or the end (code 0); for "package a.b;" the tokens a,
        // '.' and b give "a.b".
        while ((code = scanner.nextChar(token)) != 0 && code != ';') {
            name.append(new String(text, token.second, token.third - token.second,
                    java.nio.charset.StandardCharsets.ISO_8859_1));
        }
        return name.toString();
    }
}
