package unnamed;

/**
 * The token scanner of a language: prepared once with a whole text, then hands out one code per
 * token (0 at the end), filling in where the token stands.
 */
public interface IconFactory {

    /**
     * Called once for each text before any nextChar; at most length bytes of text are scanned.
     */
    public void parse(SettingsStore settings, byte[] text, int length, String path);

    /**
     * Returns the code of the next token, 0 at the end of the text. The triple receives the token
     * kind (first) and its start and end offsets (second, third).
     */
    public int nextChar(IntTriple token);

    /**
     * The position comes from a triple filled in by nextChar.
     */
    public void reportError(String message, IntTriple token);
}
