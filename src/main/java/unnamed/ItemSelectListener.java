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
        if(itemevent.getStateChange() != 1)
            return;
        if(ItemSelectorPanel.ignoreSelection)
            return;
        ItemSelectorPanel.selectItem(panel, (ListItem)itemevent.getItem(), true);
    }
}
