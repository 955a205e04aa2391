/*
 * Builds a TokenInfo2 with 's' as its first argument and passes the second string last to the
 * superclass constructor.
 */
package unnamed;

public class StringParam extends TokenInfo2 {

    public StringParam(final String string1, final String string2,
        final char ch, final int i1, final int i2) {
        super('s', string1, ch, i1, i2, string2);
    }
}
