package solsavo.viewer.presentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StructureTypeActionListener implements ActionListener {
  final StructureTypeDialogPanel panel;

  StructureTypeActionListener(StructureTypeDialogPanel panel) {
    this.panel = panel;
  }
  
  public void actionPerformed(ActionEvent actionEvent) {
    if (StructureTypeDialogPanel.isUpdatingOptions(this.panel)) 
      return; 
    int i = StructureTypeDialogPanel.getOptionList(this.panel).getSelectedIndex();
    GenericLinkedView.StructureTypeOption structureTypeOption = (GenericLinkedView.StructureTypeOption) this.panel.view.structureTypes.get(i);
    StructureTypeDialogPanel.applyType(this.panel, structureTypeOption.structureType_, true);
  }
}
