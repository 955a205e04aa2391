/*
 * Shows the newly selected ListItem in the panel through showView(item, true).
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ItemSelectListener
    implements ItemListener
{
    final ItemSelectorPanel panel;

    ItemSelectListener(ItemSelectorPanel itemselectorpanel)
    {
        panel = itemselectorpanel;
    }

    public void itemStateChanged(ItemEvent itemevent)
    {
        // 1 is ItemEvent.SELECTED, so deselection events are dropped.
        if(itemevent.getStateChange() != 1)
            return;
        // Skips events fired while the static populating flag is set.
        if(ItemSelectorPanel.populating)
            return;
        panel.showView((ListItem)itemevent.getItem(), true);
    }
}
