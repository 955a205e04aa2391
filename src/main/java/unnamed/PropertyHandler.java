package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/** When a page has loaded: shows it again and scrolls to the remembered position. */
class PropertyHandler implements PropertyChangeListener {
    final HistoryEditorPane pane;
    final HelpBrowserFrame browser;

    PropertyHandler(HistoryEditorPane pane, HelpBrowserFrame browser) {
        this.pane = pane;
        this.browser = browser;
    }

    public void propertyChange(PropertyChangeEvent event) {
        // The paint mode goes back to 0 before scrolling, and the repaint then shows the page in
        // that mode.
        pane.paintMode = 0;
        pane.tryScrollTo(browser.currentMatch);
        pane.repaint();
    }
}
