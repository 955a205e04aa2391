/*
 * Switches the StringListView split pane between side-by-side and stacked layouts to match the
 * toggle, recentres the divider and swaps the toggle's tool tip. Both tips are built from encoded
 * literals once, when the class loads.
 */
package solsavo.viewer.text;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JSplitPane;
import javax.swing.JToggleButton;

class ToggleActionListener implements ActionListener
{
    final StringListView view;
    final JToggleButton toggle;
    /**
     * Entry 0 is shown while the toggle is selected and entry 1 while it is not.
     */
    private static String[] toolTips = new String[] {
        decode(prepare("")),
        decode(prepare(""))
    };
    ToggleActionListener(StringListView view, JToggleButton toggle) {
        this.view = view;
        this.toggle = toggle;
    }
    public void actionPerformed(ActionEvent e) {
        view.splitPane.setOrientation(
            toggle.isSelected()
            ? JSplitPane.HORIZONTAL_SPLIT
            : JSplitPane.VERTICAL_SPLIT);
        // The divider goes halfway, but JSplitPane applies a proportional location only once the
        // pane has a size.
        view.splitPane.setDividerLocation(.5);
        if (toggle.isSelected())
            toggle.setToolTipText(toolTips[0]);
        else
            toggle.setToolTipText(toolTips[1]);
    }

    // Converts an encoded literal to chars, masking single-char literals.
    private static char[] prepare(String s) {
        char[] data = s.toCharArray();
        if (data.length == 1) {
           // A one-char array is XORed with 86 here and then with 82 at index 0 in decode.
           data[0]^=86;
        }
        return data;
    }

    // Decodes the chars with a repeating five-value XOR key.
    private static String decode(char[] data) {
        // XOR in place with keys by index mod 5: 82, 95, 36, 20, then 86.
        for (int i=0,c=data.length;i<c;i++) {
            switch(i%5) {
            case 0: data[i]^=82; break;
            case 1: data[i]^=95; break;
            case 2: data[i]^=36; break;
            case 3: data[i]^=20; break;
            default: data[i]^=86;
            }
        }
        // Interning returns the canonical shared instance for these contents.
        return new String(data).intern();
    }
}
