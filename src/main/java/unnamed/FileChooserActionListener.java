/*
 * Handles actions from a file chooser's controls, each kind of source handled apart. A text field
 * sets the name pattern filter and rescans. Toggle buttons switch hidden-file display or the
 * chooser's approved flag. Buttons rescan, go to the start directory or re-fire a chooser action.
 * Command names come from a static string table.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

class FileChooserActionListener implements ActionListener {

    final FileChooser chooser;

    /**
     * Command names matched in actionPerformed, built once when the class loads.
     */
    private static String[] strings = new String[] {
        xorDecode(toXorArray("")),
        xorDecode(toXorArray("")),
        xorDecode(toXorArray("")),
        xorDecode(toXorArray("")),
        xorDecode(toXorArray("")),
    };

    FileChooserActionListener(FileChooser fc) {
        chooser = fc;
    }

    public void actionPerformed(ActionEvent ev) {
        String command = ev.getActionCommand();
        Object source = ev.getSource();
        // The filter object is updated and set again before the rescan, so the listing is rebuilt
        // with the new pattern.
        if (source instanceof JTextField) {
            chooser.listFilter.setPattern(((JTextField)source).getText());
            chooser.setFileFilter(chooser.listFilter);
            chooser.rescanCurrentDirectory();
            chooser.repaint();
        } else if (source instanceof JToggleButton) {
            boolean selected = ((JToggleButton)ev.getSource()).isSelected();
            if (command.equals(strings[4])) {
                // Inverted: a selected toggle turns file hiding off, so hidden files are shown.
                chooser.setFileHidingEnabled(! selected);
            } else if (command.equals(strings[2])) {
                chooser.approved = selected;
            }
        } else if (source instanceof JButton) {
            if (command.equals(strings[1])) {
                chooser.rescanCurrentDirectory();
            } else if (command.equals(strings[3])) {
                chooser.setCurrentDirectory(MainFrame.getStartDirectory());
            } else if (command.equals(strings[0])) {
                // Re-fires the same command string as a chooser action so the chooser's own action
                // listeners handle it.
                chooser.fireActionPerformed(strings[0]);
            }
        }
    }
    
    /**
     * A one-character input is XORed with '|' before xorDecode; longer inputs are not touched.
     */
    private static char[] toXorArray(String s) {
        char[] array = s.toCharArray();
        if (array.length == 1) {
            array[0] ^= '|';
        }
        return array;
    }
    
    /**
     * XORs each char in place with one of five keys by index mod 5 and interns the result.
     */
    private static String xorDecode(final char[] encodedChars) {
        char[] decoded = encodedChars;
        for (int i = 0, n = decoded.length; i < n; ++i) {
            int key;
            switch (i % 5) {
            case 0:
                key = '\022';
                break;
            case 1:
                key = 'w';
                break;
            case 2:
                key = 'q';
                break;
            case 3:
                key = 'P';
                break;
            default:
                key = '|';
                break;
            }
            decoded[i] ^= key;
        }
        return new String(decoded).intern();
    }
}
