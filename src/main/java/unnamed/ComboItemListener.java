package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

/**
 * Takes the class filters typed in the first combo box of the debugger options into the panel.
 */
class ComboItemListener implements ItemListener {
    final OptionsDialog2 dialog;
    final EditorCallback callback;

    ComboItemListener(OptionsDialog2 dialog, EditorCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    public void itemStateChanged(ItemEvent e) {
        // Deselecting the old item fires too; only the new selection is taken.
        if (e.getStateChange() != ItemEvent.SELECTED) return;
        Object item = ((JComboBox) e.getSource()).getSelectedItem();
        String value = dialog.owner.tokenize(item.toString(), false);
        OptionsDialog2.getFirstLabel(dialog).setText(value);
    }
}
