/*
 * Lets a dialog have either a Frame or a Dialog as owner, with an optional title and modality.
 * Each constructor only passes its arguments to the matching JDialog constructor.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JDialog;

/** Base of the program's dialogs, owned by a frame or by another dialog. */
public class BaseDialog extends JDialog {
    public BaseDialog(Frame owner) {
        super(owner);
    }

    public BaseDialog(Dialog owner) {
        super(owner);
    }

    public BaseDialog(Frame owner, boolean modal) {
        super(owner, modal);
    }

    public BaseDialog(Dialog owner, boolean modal) {
        super(owner, modal);
    }

    public BaseDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
    }

    public BaseDialog(Dialog owner, String title, boolean modal) {
        super(owner, title, modal);
    }
}
