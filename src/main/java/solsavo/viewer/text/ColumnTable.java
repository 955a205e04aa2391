/*
 * A read-only JTable for StringTableView whose row height is the preferred height of a detached
 * JLabel showing measureText, so rows follow the current font and look. It requests zero preferred
 * and minimum size, leaving its size entirely to the enclosing layout.
 */
package solsavo.viewer.text;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableModel;

class ColumnTable extends JTable
{
    final StringTableView view;
    private JLabel measureLabel;

    ColumnTable(StringTableView view, TableModel rowModel) {
        super(rowModel);
        this.view = view;
    }

    public Dimension getPreferredSize() { return new Dimension(0,0); }
    public Dimension getMinimumSize() { return new Dimension(0,0); }
    public boolean isCellEditable(int r, int c) { return false; }

    public int getRowHeight() {
        // The label is built on first call and reused; Math.max keeps the result at least 1, the
        // smallest row height JTable accepts.
        if (measureLabel == null) measureLabel = new JLabel(measureText);
        return Math.max(1, measureLabel.getPreferredSize().height);
    }

    /**
     * All rows share one height, so the per-row lookup returns the uniform value.
     */
    public int getRowHeight(int row) { return getRowHeight(); }

    public void updateUI() {
        super.updateUI();
        // The label sits in no component tree, so it must get look-and-feel changes here to
        // measure correctly. It is null when JTable's constructor first calls updateUI.
        if (measureLabel != null) measureLabel.updateUI();
    }

    // Converts an encoded literal to chars, masking single-char literals.
    private static char[] prepare(String s) {
        char[] data = s.toCharArray();
        if (data.length == 1) {
           // A one-char array is XORed with 35 here and then with 63 at index 0 in decode.
           data[0]^=35;
        }
        return data;
    }

    // Decodes the chars with a repeating five-value XOR key.
    private static String decode(char[] data) {
        // XOR in place with keys by index mod 5: 63, 115, 80, 113, then 35.
        for (int i=0,c=data.length;i<c;i++) {
            switch(i%5) {
            case 0: data[i]^=63; break;
            case 1: data[i]^=115; break;
            case 2: data[i]^=80; break;
            case 3: data[i]^=113; break;
            default: data[i]^=35;
            }
        }
        return new String(data).intern();
    }

    /**
     * Set once when the class initialises, before any row height is measured.
     */
    private static String measureText = decode(prepare(""));
}
