/*
 * Clears the archive frame's table selection on each click of the component this listener is
 * attached to.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ClearSelectionMouseListener extends MouseAdapter
{
    ClearSelectionMouseListener (ArchiveFrame frame)
    {
        archiveFrame = frame;
    }

    @Override
    public void mouseClicked (MouseEvent e)
    {
        archiveFrame.table.clearSelection();
    }

    final ArchiveFrame archiveFrame;
}
