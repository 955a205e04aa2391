/*
 * Callback for one row's boolean state changing and for all rows being refreshed.
 */
package unnamed;

public interface RowListener {
    void rowChanged(int row, boolean state);
    void rowsRefreshed();
}
