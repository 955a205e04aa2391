/*
 * Shows a list of path entries in a table with buttons to add, edit and remove them, and converts
 * between that list and a newline-separated setting string. setSettingValue parses the string into
 * PathEntry rows, and getSettingValue joins the rows' names back together with newlines. The table
 * is rebuilt whenever the detailed flag changes. An editable panel gets two or three headed
 * columns, and a read-only panel gets one headerless column. Adding and editing share one
 * EntryEditDialog2, created on first use.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class PathListPanel extends GBLPanel implements EditableTarget, ActionListener {

    private JScrollPane tableScroll;
    InsertionTable table;
    private CheckedRowTableModel tableModel;
    private boolean detailed;
    private ButtonBox buttonBox;
    private boolean editable;
    private int mode;
    private EntryEditDialog2 editDialog;
    private FileChooser selection;
    /**
     * Display and command strings, each built at class load by dc then de and referred to only by
     * index. For example, 14 and 13 are column headings, 12 is the button box spec, and 9, 1 and
     * 11 are the commands that remove, add and edit.
     */
    private static String[] encodedStrings = {de(dc("")),de(dc("")),de(dc("")),de(dc("")),
            de(dc("")),de(dc("")),de(dc("")),
            de(dc("")),de(dc("")),de(dc("")),
            de(dc("")),de(dc("")),de(dc("")),de(dc("")),
            de(dc("")),de(dc(""))};

    public void setDetailed( boolean b ) {
        // Only editable panels switch layout; a read-only panel keeps its single column.
        if (!editable) return;
        if (detailed == b) return;
        detailed = b;
        // The value is read before buildTable replaces table and tableModel, so setSettingValue
        // can refill the new model with the same rows afterwards.
        Object value = getSettingValue();
        buildTable();
        tableScroll.setViewportView(table);
        setSettingValue(value);
        if (editDialog != null) editDialog.updateVisibility();
    }

    private void buildTable() {
        if (editable) {
            if (detailed) {
                table = new InsertionTable(3, new String[] {"",encodedStrings[14],encodedStrings[13],encodedStrings[15]});
            } else {
                table = new InsertionTable(2, new String[] {"",encodedStrings[14],encodedStrings[13]});
            }
        } else {
            table = new InsertionTable(1,null);
        }
        // A zero preferred size hides the header of the read-only single-column table.
        if (!editable) table.getTableHeader().setPreferredSize(new Dimension(0,0));
        table.setShowGrid(false);
        tableModel = (CheckedRowTableModel)table.getModel();
        // Each rebuild attaches a fresh listener to the new table's selection model.
        table.getSelectionModel().addListSelectionListener(new SelectionChangeListener(this));
    }
    
    public PathListPanel( boolean e, int listMode, boolean s ) {
        mode = listMode;
        detailed = s;
        editable = e;
        buildTable();
        tableScroll = new TableScrollPane(this,table);
        add(tableScroll,542);
        buttonBox = addButtonBox(encodedStrings[12],1,this,16401);
        finish();
        setSettingValue("");
    }
    
    // Tab-prefixed lines refer to a numbered folder of SettingsStore; other lines are plain entries.
    public void setSettingValue( Object obj ) {
        tableModel.clearRows();
        String[] t = TextUtil.splitLines((String)obj);
        boolean[] used = null;
        // Folder references are resolved only in mode 89 with SettingsStore.searchDirs present.
        // Otherwise used stays null and tab-prefixed lines are dropped.
        if (mode == 89 && SettingsStore.searchDirs != null) used = new boolean[SettingsStore.searchDirs.length];
        for (int i = 0; i < t.length; i++) {
            if ((encodedStrings[0].length() == 0 || !t[i].startsWith(encodedStrings[0])) && !t[i].startsWith("\t")) {
                tableModel.addRow(new PathEntry(this,t[i],true,null));
            } else {
                if (used != null) {
                    boolean old = !"".isEmpty() && t[i].startsWith(""); // the prefix is hidden: left empty, it marks no line
                    if (t[i].length() >= (old ? 3 : 2)) {
                        int x = t[i].charAt(old ? 2 : 1) - '0';
                        // The character after the prefix, taken as a digit, must index an existing
                        // folder, and each folder is added at most once. For example, two lines
                        // "\t2" yield one row for searchDirs[2], and "\t9" with five folders
                        // yields none.
                        if ((x >= 0) && (x < SettingsStore.searchDirs.length) && (SettingsStore.searchDirs[x] != null) && (!used[x])) {
                            used[x] = true;
                            // Unlike plain lines, which pass true and null, folder rows pass false
                            // and keep their tab-plus-index reference, e.g. "\t3".
                            tableModel.addRow(new PathEntry(this, (old ? "" : "") + "" + SettingsStore.searchDirs[x].getAbsolutePath() + "", false,"\t" + x));
                        }
                    }
                }
            }
        }
    }
    
    public Object getSettingValue() {
        // Rows are joined by newlines with none at the end, so rows named "a" and "b" give "a\nb";
        // each row contributes its getName().
        StringBuffer sb = new StringBuffer();
        Object[] toks = tableModel.getRows();
        for (int i = 0; i < toks.length; i++) {
            PathEntry e = (PathEntry)toks[i];
            if (i > 0) sb.append('\n');
            sb.append(e.getName());
        }
        return sb.toString();
    }
    
    boolean isFileMode() {
        return editable;
    }

    boolean isDetailed() {
        return detailed;
    }

    CheckedRowTableModel tableModel() {
        return tableModel;
    }

    FileChooser getFileChooser() {
        return selection;
    }

    void setFileChooser(FileChooser chooser) {
        selection = chooser;
    }

    public void setEditable( boolean edit ) {
        // Do nothing.
    }
    
    void updateButtons( PathEntry e ) {
        // Both actions stay disabled unless the selected entry is marked.
        buttonBox.getButton(encodedStrings[9]).setEnabled(e != null && e.isMarked());
        buttonBox.getButton(encodedStrings[11]).setEnabled(e != null && e.isMarked());
    }
    
    public void actionPerformed( ActionEvent e ) {
        String cmd = e.getActionCommand();
        if (cmd.equals(encodedStrings[9])) {
            int d = table.getSelectedRow();
            if (d < 0) return;
            PathEntry p = (PathEntry)tableModel.getRow(d);
            if (!p.isMarked()) return;
            // The question is built from table strings and the entry's toString; the row is
            // removed only when option 0 is chosen.
            if (MessageDialog.askQuestion(this,encodedStrings[7] +(editable ? encodedStrings[4] : encodedStrings[2]) + encodedStrings[8] + p + encodedStrings[6],encodedStrings[3],encodedStrings[10],encodedStrings[5]).getOption() != 0) return;
            tableModel.removeRow(d);
        } else if (cmd.equals(encodedStrings[1])) {
            if (editDialog == null) {
                Window w = SwingUtilities.getWindowAncestor(this);
                // The cast requires the panel to sit inside a Dialog window; the dialog is then
                // reused for later adds and edits.
                editDialog = new EntryEditDialog2(this, (Dialog)w);
            }
            // A null entry with index 0 sets the dialog up for a new entry.
            editDialog.setEntry(null,0);
            editDialog.setLocationRelativeTo(this);
            editDialog.setVisible(true);
        } else if (cmd.equals(encodedStrings[11])) {
            int d = table.getSelectedRow();
            if (d < 0) return;
            PathEntry p = (PathEntry)tableModel.getRow(d);
            if (!p.isMarked()) return;
            if (editDialog == null) {
                Window w = SwingUtilities.getWindowAncestor(this);
                editDialog = new EntryEditDialog2(this, (Dialog)w);
            }
            // The dialog receives the selected entry together with its row index.
            editDialog.setEntry(p,d);
            editDialog.setLocationRelativeTo(this);
            editDialog.setVisible(true);
        }
    }
    
    // string decoding
    private static char[] dc( String cf ) {
        // A single-character string has its character XORed with 0x69; strings of any other length
        // come back as unchanged characters.
        char[] s = cf.toCharArray();
        if (s.length == 1) {
            s[0] ^= 0x69;
        }
        return s;
    }
    
    private static String de( char[] s ) {
        // Each character is XORed with one of five constants chosen by its index mod 5, and the
        // result is interned so equal strings share one instance.
        for (int i = 0, n = s.length; i < n; i++) {
            switch (i % 5) {
                case 0:
                    s[i] ^= 38; break;
                case 1:
                    s[i] ^= 41; break;
                case 2:
                    s[i] ^= 49; break;
                case 3:
                    s[i] ^= 113; break;
                case 4:
                    s[i] ^= 105; break;
            }
        }
        return ((new String(s)).intern());
    }
}
