/*
 * When a combo box item becomes selected, passes its text through the dialog owner's tokenize with
 * false and shows the result in the dialog's first label.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

class ComboSelectionListener4 implements ItemListener
 {
  ComboSelectionListener4 (OptionsDialog2 optionsDialog, EditorCallback variablePanel)
   {
    this.optionsDialog = optionsDialog;
    this.variablePanel = variablePanel;
   }
  
  public void itemStateChanged (ItemEvent e)
   {
    // Each change fires DESELECTED for the old item and SELECTED for the new one, so this check
    // leaves one update per change.
    if (e.getStateChange () != ItemEvent.SELECTED) return;
    JComboBox combo = (JComboBox) e.getSource ();
    // A null selected item throws NullPointerException at toString.
    Object val = combo.getSelectedItem ();
    String docs = optionsDialog.owner.tokenize (val.toString (), false);
    OptionsDialog2.getFirstLabel (optionsDialog).setText (docs);
   }
  
 final EditorCallback variablePanel;
 final OptionsDialog2 optionsDialog;
 }
