/*
 * Handles the buttons of a HistoryInputDialog by matching the action command against static
 * strings: one command submits the typed text, another cancels, and the remaining string is the
 * alert shown for empty input. It reads and changes the dialog's fields directly: inputBox,
 * pinToggle, prompt, provider and flags.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An event listener that reacts to the button commands of a
 * <code>HistoryInputDialog</code>.
 */
class DialogButtonListener implements ActionListener {
    final HistoryInputDialog owner;
    private static String[] buttonCommands = {xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))};

    /**
     * Constructs a new <code>DialogButtonListener</code>.
     * @param owner The owning <code>HistoryInputDialog</code>.
     */
    DialogButtonListener(HistoryInputDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        String input, command = event.getActionCommand();
        if (command.equals(buttonCommands[2])) {
            input = owner.inputBox.getText();
            // Null or empty input only raises the alert and returns, so neither the history nor
            // the dialog changes.
            if (input == null || input.length() == 0) {
                MessageDialog.showAlert(owner, buttonCommands[0]);
                return;
            }
            HistoryInputDialog.addToHistory(input, owner.historyKey);
            // A selected pin toggle keeps the dialog open for more entries; showMessage runs after
            // dispose either way, still passing the dialog's owner.
            if (!owner.pinToggle.isSelected()) {
                owner.dispose();
            }
            owner.provider.showMessage(
                    owner.prompt, input, owner.getOwner(), owner.flags);
        } else if (command.equals(buttonCommands[1])) {
            // prompt is cleared before dispose; a command matching neither string does nothing.
            owner.prompt = null;
            owner.dispose();
        }
    }

    private static char[] toXorChars(String str) {
        char chars[] = str.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 0x7a);
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        int len;
        char charsTwo[];

        charsTwo = chars;
        len = charsTwo.length;
        for (int i = 0; i < len; i++) {
            charsTwo[i] = (char)(charsTwo[i] ^ ((i % 5) == 0 ? 0x31 :
                    (i % 5) == 1 ? 0x5f :
                    (i % 5) == 2 ? 0x66 :
                    (i % 5) == 3 ? 0x27 : 0x7a));
        }
        return new String(charsTwo).intern();
    }

}
