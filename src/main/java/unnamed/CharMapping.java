package unnamed;

/**
 * One entry of the glyph-name table of the PostScript prologue: a character code and the name
 * of its glyph.
 */
class CharMapping {
    /**
     * The character code. text is the glyph name written for it.
     */
    int code;
    String text;

    CharMapping(int code, String text) {
        this.code = code;
        this.text = text;
    }
}
