/*
 * Builds a TokenInfo2 of kind 'B' that carries a BooleanValue of the given flag.
 */
package unnamed;

public class BooleanOption extends TokenInfo2 {

    /**
     * Constructor
     */
    public BooleanOption(String str, boolean b, char ltr, int flg) {
        super('B', str, ltr, 0, flg, new BooleanValue(b));
    }
}
