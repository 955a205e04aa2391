package solsavo.viewer.presentation;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class StructureTypeItemListener implements ItemListener {
   final StructureTypeDialogPanel panel;

   StructureTypeItemListener(StructureTypeDialogPanel panel) {
      this.panel = panel;
   }

   public void itemStateChanged(ItemEvent event) {
      if (event.getStateChange() == 1) {
         if (StructureTypeDialogPanel.isUpdatingTypes(this.panel)) {
            return;
         }

         PresentationTypeOption option = (PresentationTypeOption)StructureTypeDialogPanel.getTypeBox(this.panel).getSelectedItem();
         PresentationType type = option.getStructureType();
         StructureTypeDialogPanel.applyType(this.panel, type, false);
         StructureTypeDialogPanel.getSettingsHolder(this.panel).removeAll();
         StructureTypeDialogPanel.getSettingsHolder(this.panel).add(StructureTypeDialogPanel.getCurrentType(this.panel).getSettingsPanel());
         StructureTypeDialogPanel.getSettingsHolder(this.panel).revalidate();
      }

   }
}
