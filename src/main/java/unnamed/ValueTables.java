package unnamed;

import java.util.Arrays;

/**
 * The values the scoped analysis reads for each token code: whether a token counts, its value,
 * and its weight in the size of an entry (each token weighs 1, an unmarked position nothing).
 */
class ValueTables {
    /**
     * Indexed by token code, so there are 512 entries and codes must stay within 0..511.
     */
    static final boolean[] present = new boolean[0x200];
    static final double[] values = new double[0x200];
    static final double[] weights = new double[0x200];

    static {
        Arrays.fill(weights, 1);
        // Code 0 stands for an unmarked position, so it weighs nothing.
        weights[0] = 0;
    }
}
