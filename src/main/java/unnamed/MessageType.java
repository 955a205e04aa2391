/*
 * Maps each message kind to the current look and feel's option pane icon, looked up in UIManager
 * on every call.
 */
package unnamed;

import javax.swing.Icon;
import javax.swing.UIManager;

/** Kind of a message dialog, which picks its icon. */
public enum MessageType {
    ERROR, INFORMATION, QUESTION;

    public static Icon getIcon(MessageType type) {
        if (type == ERROR) {
            return UIManager.getIcon("OptionPane.errorIcon");
        } else if (type == INFORMATION) {
            return UIManager.getIcon("OptionPane.informationIcon");
        }
        // Reached by QUESTION and also by a null type.
        return UIManager.getIcon("OptionPane.questionIcon");
    }
}
