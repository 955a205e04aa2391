/*
 * Index that carries a row and a column; its constructor sets the inherited value to 12.
 */
package unnamed;

public class GridPosition extends Index {
    public int row;
    public int column;

    public GridPosition(int row, int column) {
        value = 12;
        this.row = row;
        this.column = column;
    }
}
