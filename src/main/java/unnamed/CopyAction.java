/*
 * Copy action: asks the panel that fired the event for its selected text and, if there is any,
 * puts it on the system clipboard.
 */
package unnamed;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CopyAction extends AbstractAction {
    final TreeBase tree;

    CopyAction(TreeBase tree) {
        super();
        this.tree = tree;
    }

    public void actionPerformed(ActionEvent event) {
        TreeBase sourcePanel = (TreeBase) event.getSource();
        String selectedText = sourcePanel.selectedText(null);
        // A null selection means there is nothing to copy, so the clipboard is left unchanged.
        if (selectedText == null) return;
        TextTransferable transferable = new TextTransferable(selectedText);
        ClipboardUtil.setClipboardContents(Toolkit.getDefaultToolkit().getSystemClipboard(), transferable, transferable, true, tree);
    }
}
