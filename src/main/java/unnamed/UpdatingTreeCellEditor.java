/*
 * Tree cell editor whose refreshEditorUI re-applies the current look and feel to the wrapped real
 * editor, so the editor can follow a look-and-feel change.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellEditor;

public class UpdatingTreeCellEditor extends DefaultTreeCellEditor {
    public UpdatingTreeCellEditor(JTree tree, DefaultTreeCellRenderer renderer, TreeCellEditor editor) {
        super(tree, renderer, editor);
    }

    public void refreshEditorUI() {
        // An editor that is not a Component, or null, is left as it is.
        if (realEditor != null && realEditor instanceof Component)
            SwingUtilities.updateComponentTreeUI((Component)realEditor);
    }
}
