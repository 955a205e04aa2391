/*
 * When a combo box item is selected, runs the item's text through the dialog owner's tokenize with
 * true and shows the result in the options dialog's second label.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

class ComboBoxItemListener implements ItemListener {
    final EditorCallback callback;
    final OptionsDialog2 dialog;

    ComboBoxItemListener(OptionsDialog2 dialog, EditorCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    public void itemStateChanged(ItemEvent e) {
        // A selection change also fires a DESELECTED event, and skipping it keeps the label from
        // being set twice.
        if (e.getStateChange() != ItemEvent.SELECTED) return;
        Object item = ((JComboBox) e.getSource()).getSelectedItem();
        String value = dialog.owner.tokenize(item.toString(), true);
        OptionsDialog2.getSecondLabel(dialog).setText(value);
    }
}
