/*
 * Reacts to a new selection in the panel's type combo by keeping its index in a static field
 * shared by all panels, then refiltering.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ComboSelectionListener2 implements ItemListener {
   final OptionPanel panel;

   ComboSelectionListener2(OptionPanel panel) {
      this.panel = panel;
   }

   public void itemStateChanged(ItemEvent event) {
      if (event.getStateChange() == 1) {
         OptionPanel.savedTypeIndex = this.panel.typeCombo.getSelectedIndex();
         this.panel.applyFilter();
      }
   }
}
