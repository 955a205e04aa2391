/*
 * TokenInfo2 fixed to 'S' as its first argument, with category passed last.
 */
package unnamed;

public class SFieldSpec extends TokenInfo2 {
    public SFieldSpec(String tag, String category, char offset, int bitSize, int n) {
        super('S', tag, offset, bitSize, n, category);
    }
}
