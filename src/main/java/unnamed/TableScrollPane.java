/*
 * Scroll pane that gives its viewport the view's background after every look-and-feel update, so
 * that the area outside the view matches it.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JScrollPane;

class TableScrollPane extends JScrollPane {
    final PathListPanel owner;

    TableScrollPane(final PathListPanel pathList, final Component view) {
        super(view);
        this.owner = pathList;
    }

    public void updateUI() {
        super.updateUI();
        this.getViewport().setBackground(this.getViewport().getView().getBackground());
    }
}
