/*
 * When the structure-type combo fires, makes the structure type of the option at the same index in
 * the view's options list the panel's current handler. Nothing happens while updatingType is set,
 * which keeps the panel's own combo updates from re-entering here.
 */
package solsavo.viewer.presentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StructureTypeActionListener implements ActionListener {
  final StructureTypeDialogPanel panel;

  StructureTypeActionListener(StructureTypeDialogPanel panel) {
    this.panel = panel;
  }
  
  public void actionPerformed(ActionEvent actionEvent) {
    if (this.panel.updatingType) 
      return; 
    int i = this.panel.typeCombo.getSelectedIndex();
    // The combo's indices must follow the order of view.options, and every entry there must be a
    // StructureTypeOption, or the cast fails.
    GenericLinkedView.StructureTypeOption structureTypeOption = (GenericLinkedView.StructureTypeOption) this.panel.view.options.get(i);
    this.panel.setCurrentHandler(structureTypeOption.structureType_, true);
  }
}
