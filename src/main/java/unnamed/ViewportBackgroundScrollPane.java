package unnamed;

import java.awt.Component;

import javax.swing.JScrollPane;

/**
 * A scroll pane that updates its viewport's background color to match
 * its scroll pane's view component.
 */
class ViewportBackgroundScrollPane extends JScrollPane {
    final RecordDialog owner;

    ViewportBackgroundScrollPane(RecordDialog owner, Component component) {
        super(component);
        this.owner = owner;
    }

    @Override
    public void updateUI() {
        super.updateUI();
        getViewport().setBackground(getViewport().getView().getBackground());
    }
}
