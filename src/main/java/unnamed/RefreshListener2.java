/*
 * Listens to the pane's mode box; each action makes the EditorPane recompute whether its apply
 * button is enabled.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshListener2 implements ActionListener {

    final EditorPane editorPane;

    /**
     * Constructor
     */
    RefreshListener2(EditorPane pnl) {
        editorPane = pnl;
    }

    /** {@inheritDoc} */
    public void actionPerformed(ActionEvent event) {
        editorPane.updateApplyButton();
    }
}
