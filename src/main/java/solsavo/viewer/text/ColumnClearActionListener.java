/*
 * Reads up to two integers from a text field, split on the characters in delimiters. The first
 * moves the StringTableView row scroll bar and the second moves its column scroll bar. Each falls
 * back to 0 on its own when missing or unparsable, so "5" means row 5, column 0; tokens after the
 * second are ignored.
 */
package solsavo.viewer.text;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.swing.JTextField;

class ColumnClearActionListener implements ActionListener
{
    final StringTableView view;
    final JTextField gotoField;

    ColumnClearActionListener(StringTableView view, JTextField gotoField) {
        this.view = view;
        this.gotoField = gotoField;
    }

    public void actionPerformed(ActionEvent e) {
        String text = gotoField.getText();
        StringTokenizer st = new StringTokenizer(text, delimiters);
        int newOffset = 0;
        try {
            newOffset = Integer.parseInt(st.nextToken());
        }
        catch (NumberFormatException ex) {
        }
        catch (NoSuchElementException ex) {
        }
        // The row bar is set before the second token is read, so a bad first token does not stop
        // the second from applying.
        view.rowScrollBar.setValue(newOffset);
        // Reset so that a missing or bad second token sends the column bar to 0 instead of reusing
        // the row value.
        newOffset = 0;
        try {
            newOffset = Integer.parseInt(st.nextToken());
        }
        catch (NumberFormatException ex) {
        }
        catch (NoSuchElementException ex) {
        }
        view.columnScrollBar.setValue(newOffset);
    }

    // Converts an encoded literal to chars, masking single-char literals.
    private static char[] prepare(String s) {
        char[] data = s.toCharArray();
        if (data.length == 1) {
           // A one-char array is XORed with 68 here and then again with 76 at index 0 in decode.
           data[0]^=68;
        }
        return data;
    }

    // Decodes the chars with a repeating five-value XOR key.
    private static String decode(char[] data) {
        // Each char is XORed in place with a key chosen by its index mod 5: 76, 110, 9, 73, then
        // 68 at index 4, 9 and so on.
        for (int i=0,c=data.length;i<c;i++) {
            switch(i%5) {
            case 0: data[i]^=76; break;
            case 1: data[i]^=110; break;
            case 2: data[i]^=9; break;
            case 3: data[i]^=73; break;
            default: data[i]^=68;
            }
        }
        // Interning returns the canonical shared instance for these contents.
        return new String(data).intern();
    }

    /**
     * Computed once during class initialisation, before any actionPerformed call passes it to
     * StringTokenizer as the delimiter set.
     */
    private static String delimiters = decode(prepare(""));
}
