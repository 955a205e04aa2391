/*
 * Copies the index chosen in a combo box into the mode field reached through OptionsDialog2's
 * owner.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

class ComboSelectionListener implements ItemListener {
    final /* synthetic */ OptionsDialog2 owner;
    final /* synthetic */ EditorCallback editor;

    ComboSelectionListener (final OptionsDialog2 outer, final EditorCallback manager) {
        this.owner = outer;
        this.editor = manager;
    }

    @Override
    public void itemStateChanged (final ItemEvent event) {
        // 1 is ItemEvent.SELECTED, so the DESELECTED event that accompanies a change is skipped
        // and mode is written once per change.
        if (event.getStateChange() != 1) {
            return;
        }
        owner.owner.mode = ((JComboBox)event.getSource()).getSelectedIndex();
    }
}
