package unnamed;

import javax.swing.JPanel;

/**
 * The panel of a value panel that shows one viewer at a time.
 */
class ViewCardPanel extends JPanel {
    final ItemSelectorPanel panel;

    ViewCardPanel(ItemSelectorPanel panel, boolean doubleBuffered) {
        // doubleBuffered goes to JPanel; the owning panel is only stored.
        super(doubleBuffered);
        this.panel = panel;
    }
}
