/*
 * When a handler is chosen in the handler combo, makes that option's presentation type the panel's
 * current handler and replaces the settings container's contents with the handler's settings
 * panel.
 */
package solsavo.viewer.presentation;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class StructureTypeItemListener implements ItemListener {
   final StructureTypeDialogPanel panel;

   StructureTypeItemListener(StructureTypeDialogPanel panel) {
      this.panel = panel;
   }

   public void itemStateChanged(ItemEvent event) {
      // A state change of 1 is ItemEvent.SELECTED, so deselect events are skipped and each switch
      // is handled once. Changes made while updatingHandler is set are ignored as well.
      if (event.getStateChange() == 1) {
         if (this.panel.updatingHandler) {
            return;
         }

         PresentationTypeOption option = (PresentationTypeOption)this.panel.handlerCombo.getSelectedItem();
         PresentationType type = option.getNode();
         this.panel.setCurrentHandler(type, false);
         this.panel.settingsContainer.removeAll();
         this.panel.settingsContainer.add(this.panel.currentHandler.getSettingsPanel());
         // Revalidating after removeAll and add makes the container lay out the new settings
         // panel.
         this.panel.settingsContainer.revalidate();
      }

   }
}
