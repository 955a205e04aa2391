/*
 * On every list selection event, those sent while the selection is still adjusting included, shows
 * the record for the field list's selected value, which is null when nothing is selected.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionRefreshListener2 implements ListSelectionListener
 {
  SelectionRefreshListener2 (RecordDialog recordDialog)
   {
    this.recordDialog = recordDialog;
   }
  
  public void valueChanged (ListSelectionEvent e)
   { recordDialog.showRecord ((ClassNameEntry) recordDialog.fieldList.getSelectedValue ()); }
  
 final RecordDialog recordDialog;
 }
