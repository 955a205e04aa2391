/*
 * Menu that starts hidden and disabled, optionally with a mnemonic, until callers show and enable
 * it.
 */
package unnamed;

import javax.swing.JMenu;

public class ToolMenuItem extends JMenu {

    public ToolMenuItem(String label) {
        super(label);
        this.setVisible(false);
        this.setEnabled(false);
    }

    public ToolMenuItem(String label, char mnemonic) {
        super(label);
        this.setMnemonic(mnemonic);
        this.setVisible(false);
        this.setEnabled(false);
    }
}
