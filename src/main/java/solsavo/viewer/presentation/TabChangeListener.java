/*
 * Whenever the fields tab becomes the selected tab, passes the current handler's display name and
 * description to the options panel's setHiddenItems. Both values are read at that moment, so they
 * follow any handler change made before the tab switch.
 */
package solsavo.viewer.presentation;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TabChangeListener implements ChangeListener {
   final JTabbedPane mainTabs;
   final JPanel fieldsPanel;
   final GenericLinkedView view;
   final StructureTypeDialogPanel panel;

   TabChangeListener(StructureTypeDialogPanel panel, JTabbedPane mainTabs, JPanel fieldsPanel, GenericLinkedView view) {
      this.panel = panel;
      this.mainTabs = mainTabs;
      this.fieldsPanel = fieldsPanel;
      this.view = view;
   }

   public void stateChanged(ChangeEvent event) {
      if (this.mainTabs.getSelectedComponent() == this.fieldsPanel) {
         // The list holds the display name first and the description second.
         List entries = new ArrayList();
         entries.add(this.panel.currentHandler.getDisplayName());
         entries.add(this.panel.currentHandler.getDescription());
         this.panel.optionsPanel.setHiddenItems(entries);
      }

   }
}
