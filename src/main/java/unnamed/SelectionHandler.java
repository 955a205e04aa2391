/*
 * List-selection listener that keeps the owning ItemListDialog's buttons enabled only while its
 * list has a selection.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionHandler
    implements ListSelectionListener
{
    public void valueChanged(ListSelectionEvent listselectionevent)
    {
        // Intermediate events, such as those sent during a drag, are skipped; only the settled
        // selection is acted on.
        if(listselectionevent.getValueIsAdjusting())
        {
            return;
        } else
        {
            owner.setButtonsEnabled(owner.list.getSelectedIndex() != -1);
            return;
        }
    }

    SelectionHandler(ItemListDialog itemlistdialog)
    {
        owner = itemlistdialog;
    }

    final ItemListDialog owner;
}
