/*
 * Two-column editable table model that always keeps one blank row at the end. Typing a key into
 * the last row appends a new blank row, and clearing the key of any other row deletes that row.
 * After a non-empty key edit, each edited row's label is resolved through the panel's controller
 * and the row is refreshed. The model listens to its own events to do this.
 */
package unnamed;

import java.awt.event.MouseListener;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

class KeyValueTableModel extends TreeTableModel
 implements TableModelListener
 {
  public KeyValueTableModel (EditorCallback owner, JTable handler, MouseListener labelListener)
   {
    super (handler, EditorCallback.getSharedRenderer (), owner, labelListener, false);
    this.panel = owner;
    // Listening to itself turns each cell edit, reported as an UPDATE event, into the row adding
    // and removing done in tableChanged.
    addTableModelListener (this);
    // Starts with the single blank row that is always kept last.
    rows.add (new TreePaneEntry (this));
   }
  
  public boolean isCellEditable (int r, int c)
   { return true; }
  
  public String getColumnName (int c)
   {
    // Column 0 is named by labels[1] and column 1 by labels[0]; any other index gets an empty
    // name.
    if (c == 0) return labels [1];
    else if (c == 1) return labels [0];
    return "";
   }
  
  public void tableChanged (TableModelEvent e)
   {
    // The inserts and deletes fired below come back here and stop at this type check, so the model
    // does not recurse.
    if (e.getType () != TableModelEvent.UPDATE) return;
    // Whole-row updates report ALL_COLUMNS, which is -1, so only edits to the key column go
    // further.
    if (e.getColumn () != 0) return;
    int r = e.getFirstRow ();
    // The key cell is cast to String; any other type throws ClassCastException.
    String k = (String) getValueAt (r, 0);
    if (k == null || k.equals (""))
     {
      // Clearing the last row leaves it as the trailing blank row, so nothing is removed.
      if (r == getRowCount () - 1) return;
      
      //  Remove.
      //
      rows.remove (r);
      // With a keyed row and the blank row, a count of 2, clearing row 0 removes it and leaves the
      // blank row alone.
      fireTableRowsDeleted (r, r);
     }
    else
     {
      if (r == getRowCount () - 1)
       {
        //  Add another empty row.
        //
        rows.add (new TreePaneEntry (this));
        // With only the blank row, a count of 1, typing a key into row 0 makes it a keyed row and
        // appends row 1 as the new blank row.
        fireTableRowsInserted (r, r);
       }
      
      // Without a controller the new key is kept but its label is not resolved.
      if (panel.controller == null) return;
      // Walks each row in the event's range, which for a single-cell edit is that row alone.
      for (r = e.getFirstRow (); r <= e.getLastRow (); r ++)
       {
        String lbl = panel.getLabelAt (r);
        // Rows the panel gives no label for are skipped.
        if (lbl == null) continue;
        // The column 1 cell is passed as a TreeBase along with the label, and then refreshRow
        // redraws the row.
        panel.controller.resolveNode ((TreeBase) getValueAt (r, 1), lbl, false);
        panel.refreshRow (r);
       }
     }
   }
  
 protected final EditorCallback panel;
  
 private static String[] labels = new String[]
  { xorDecode (toXorChars ("")), xorDecode (toXorChars ("")) };

 /**
  * Copies the string to a char array and XORs a lone character with the fifth-slot key; longer
  * strings are left as they are.
  */
 private static char[] toXorChars (String string) { char[] chars = string.toCharArray (); if (chars.length == 1) chars[0] ^= 50; return chars; }

 /**
  * XORs each character in place with one of five keys chosen by its index modulo 5, then interns
  * the result.
  */
 private static String xorDecode (char[] chars)
  {
   for (int i = 0, mm = chars.length; i < mm; i++)
    {
     char c = chars[i];
     switch (i % 5)
      {
       case 0: c ^= 51; break;
       case 1: c ^= 54; break;
       case 2: c ^= 5; break;
       case 3: c ^= 4; break;
       default: c ^= 50; break;
      }
     chars[i] = c;
    }
   return new String (chars).intern ();
  }
 }
