package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Dimension;

class ViewportHeightPanel extends GBLPanel {
    final MainFrame mainFrame;

    ViewportHeightPanel(MainFrame mainFrame) {
        super();
        this.mainFrame = mainFrame;
    }

    /** Uses the preferred height of the main frame's reference component. */
    @Override
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        size.height = mainFrame.referenceComponent.getPreferredSize().height;
        return size;
    }
}
