/*
 * Mouse handler for the details panel's file list. A double click opens an accessible directory,
 * or passes any other file to the panel's listeners. Popup triggers show the panel's context menu
 * at the click.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.File;

class ListDoubleClickHandler extends PopupMouseAdapter {
    final DetailsPanel cache;

    ListDoubleClickHandler(DetailsPanel cache) {
        super();
        this.cache = cache;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        if (event.getClickCount() == 2) {
            int mouseY = cache.fileList.locationToIndex(event.getPoint());
            // locationToIndex returns -1 for an empty list, so such clicks are ignored.
            if (mouseY < 0) {
                return;
            }
            File clickedFile = ((FileItem2) cache.fileList.getModel().getElementAt(mouseY)).file;
            if (FileChecks.isAccessibleDirectory(clickedFile)) {
                cache.loadDirectory(clickedFile, false, false, true, true);
            } else {
                cache.notifyListeners(clickedFile, true);
            }
        }
    }

    @Override
    public void showPopup(Component component, int x, int y) {
        cache.showContextMenu(x, y);
    }
}
