/*
 * List that is at least fifteen font line heights wide. A drag reorder moves the entry in the
 * manager's file catalog, refreshes the manager's items, then sends the new entry order to the
 * catalog owner.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;

class ReorderableList extends InsertionList {
	
	final TempFileManager manager;

	ReorderableList(TempFileManager _this) {
		super();
		manager = _this;
	}

    @Override
    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();

        Font f = getFont();
        
        if(f != null) {
        	FontMetrics fm = getFontMetrics(f);
        	
            if(f != null
                    && d.width < fm.getHeight() * 15) {
            	d.width = fm.getHeight() * 15;
            }
        }

        return d;
    }

	@Override
	public void onIndexChanged(int index1, int index2) {
		// Example: moving index 0 to 2 removes entry 0, then inserts it at index 2 of the
		// shortened list.
		manager.fileCatalog.entries.add(index2, manager.fileCatalog.entries.remove(index1));
		TempFileManager.refreshItems(manager);
		manager.fileCatalog.owner.updateEntries(manager.fileCatalog.getEntries());
	}
}
