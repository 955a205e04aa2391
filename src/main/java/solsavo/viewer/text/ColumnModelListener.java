package solsavo.viewer.text;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

/**
 * Passes a change of the selected column of a {@link StringTableView} on as a selection change.
 */
class ColumnModelListener implements TableColumnModelListener
{
    final StringTableView view;
    ColumnModelListener(StringTableView view) { this.view = view; }
    public void columnSelectionChanged(ListSelectionEvent e) {
        // Only a change of the column selection reaches the view.
        view.onSelectionChanged(e);
    }
    /**
     * Added, removed and moved columns and margin changes are ignored.
     */
    public void columnAdded(TableColumnModelEvent e) {}
    public void columnRemoved(TableColumnModelEvent e) {}
    public void columnMoved(TableColumnModelEvent e) {}
    public void columnMarginChanged(ChangeEvent e) {}
}
