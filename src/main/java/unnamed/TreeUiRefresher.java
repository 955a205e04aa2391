package unnamed;

import javax.swing.SwingUtilities;

/**
 * Keeps the diagram windows' shared side panel in step with the look and feel.
 */
class TreeUiRefresher implements Refreshable {

    public void refresh() {
        // The shared panel may not exist yet; then there is nothing to update.
        if (GraphView.sharedPanel != null)
            SwingUtilities.updateComponentTreeUI(GraphView.sharedPanel);
    }
}
