/*
 * Parses a newline-separated spec in the constructor. A line starting with c, e or h sets width,
 * height or margin from a number, and one starting with a, f or g sets fontFamily, fontSize or
 * fontStyle from an integer array, both through NumberParser.
 */
package unnamed;

/**
 * Settings parsed from a line-based specification string.
 */
class FormatSpec {

    // Properties ==============================================================

    public int width;
    public int height;
    public int margin = 0;
    public int[] fontFamily;
    public int[] fontSize;
    public int[] fontStyle;
    public boolean invalid;

    // Constructors ============================================================

    public FormatSpec(String s) {
        // A null spec leaves every field at its default, with invalid false.
        if (s == null) {
            return;
        }
        int length = s.length();
        Tally result = new Tally();
        ValueHolder output = new ValueHolder();

        for (int i = 0; i < length; i++) {
            char c = s.charAt(i);
            if (c == 'c' || c == 'e' || c == 'h') {
                // A negative index from the parser sets invalid and stops, keeping fields set by
                // earlier lines.
                if ((i = NumberParser.parseNumber(s, i + 1, result)) < 0) {
                    invalid = true;
                    return;
                }
                if (c == 'c') {
                    width = result.count;
                } else if (c == 'e') {
                    height = result.count;
                } else if (c == 'h') {
                    margin = result.count;
                }
            } else if (c == 'a' || c == 'f' || c == 'g') {
                if ((i = NumberParser.parseIntArray(s, i + 1, output)) < 0) {
                    invalid = true;
                    return;
                }
                if (output.values != null) {
                    if (c == 'a') {
                        fontFamily = output.values;
                    } else if (c == 'f') {
                        fontSize = output.values;
                    } else if (c == 'g') {
                        fontStyle = output.values;
                    }
                }
                // Reset so that a later line giving no array cannot reuse this line's values.
                output.values = null;
            }
            // Jumps to the newline and the loop's i++ lands on the next line's start; in "x1\nc5"
            // the scan goes from 0 to 2, then 3.
            if (i >= length || (i = s.indexOf('\n', i)) == -1) {
                break;
            }
        }
    }
}
