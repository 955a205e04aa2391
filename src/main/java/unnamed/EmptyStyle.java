/*
 * Provides a BaseStyle whose formatting ignores all of its inputs. Both formatValue and
 * formatOther return the same fixed entry of the static table. The constructor passes null to the
 * parent and sets the suffix from the table's other entry. The table is filled at class load by
 * the same five-position XOR scheme used in other classes, here with this class's own keys.
 */
package unnamed;

class EmptyStyle extends BaseStyle {
    private static String[] strings = { decode(toChars("")),
            decode(toChars("")),};

    @Override
    protected String formatValue (final SettingsStore settings, final byte[] src, final int len,
                        final String trmnl) {
        // Settings, bytes, length and terminator are all ignored, so every call returns the same
        // string.
        return EmptyStyle.strings[1];
    }

    @Override
    protected String formatOther (final SettingsStore settings, final byte[] line, final int length,
                        final String term) {
        return EmptyStyle.strings[1];
    }

    public EmptyStyle () {
        super(null);
        this.suffix = EmptyStyle.strings[0];
    }

    /**
     * Flips the first character of a string shorter than two characters.
     */
    private static char[] toChars (final String s) {
        final char[] ret = s.toCharArray();
        if (ret.length == 1) {
            // Only a one-character input is changed, here by XOR with 64.
            ret[0] ^= 64;
        }
        return ret;
    }

    /**
     * Decodes an obfuscated string with a five-part XOR key.
     */
    private static String decode (final char[] cs) {
        char[] cs2 = cs;
        final int n = cs2.length;
        for (int i = 0; i < n; ++i) {
            final int key;
            // The key cycles through five values by position; for example, position 6 uses the
            // case-1 key, 101.
            switch (i % 5) {
                case 0: key = 1; break;
                case 1: key = 101; break;
                case 2: key = 39; break;
                case 3: key = 32; break;
                default: key = 64; break;
            }
            cs2[i] ^= (char) key;
        }
        return new String(cs2).intern();
    }
}
