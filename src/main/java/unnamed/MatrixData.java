package unnamed;

/**
 * The result of the scoped analysis shown by PerfmatView: the statistics of each entry and where
 * each entry starts and ends in the text.
 */
public class MatrixData {
    /**
     * One row per entry, in the same order as the position arrays below.
     */
    public double[][] values;
    public int[] lineStarts;
    public int[] startRows;
    public int[] startCols;
    public int[] endRows;
    public int[] endCols;
}
