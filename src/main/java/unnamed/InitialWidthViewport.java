/*
 * Viewport that, on the first setBounds call with a positive width, sets the tree table's name
 * column to that width once. Zero-width layouts are skipped.
 */
package unnamed;

import javax.swing.JViewport;

class InitialWidthViewport extends JViewport {
	
	private boolean pendingWidthSync = true;
	final EditorCallback callback;

	InitialWidthViewport(EditorCallback _this) {
		super();
		callback = _this;
	}

    @Override
    public void setBounds(int x, int y, int width, int height) {
        if(pendingWidthSync && width > 0) {
        	callback.treeTable.setNameColumnWidth(width);
            pendingWidthSync = false;
        }
        super.setBounds(x, y, width, height);
    }
}
