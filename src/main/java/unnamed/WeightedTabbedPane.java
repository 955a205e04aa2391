package unnamed;

import javax.swing.JTabbedPane;

/**
 * Tabbed pane of the diagram window's side panel: tab placement and the width share of the first
 * and of the other tabs.
 */
class WeightedTabbedPane extends JTabbedPane {

    final double firstWeight;
    final double otherWeight;

    WeightedTabbedPane(int placement, double firstWeight, double otherWeight) {
        // Placement is a JTabbedPane constant such as TOP; the weights are only stored.
        super(placement);
        this.firstWeight = firstWeight;
        this.otherWeight = otherWeight;
    }
}
