package unnamed;

import java.awt.event.ActionListener;

class MnemonicAction extends LayoutConstants {
    public String command;
    public ActionListener listener;
    
    /**
         Constructs the action for the given label, using the label
         as the command.
    */
    public MnemonicAction(String label, char mnemonic, ActionListener listener) {
        this(label, mnemonic, label, listener);
    }

    public MnemonicAction(String label, char mnemonic, String command, ActionListener listener) {
        super(65535, label, mnemonic, null, false);
        this.command = command;
        this.listener = listener;
    }
}
