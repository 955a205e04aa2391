/*
 * Mouse listener that shows the hovered editor pane's base URL in the help browser's status area
 * and clears the status on every exit, even when entry found no pane or URL.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HoverListener extends MouseAdapter {
    final HelpBrowserFrame browser;

    HoverListener(HelpBrowserFrame browser) {
        this.browser = browser;
    }

    @Override
    public void mouseEntered(MouseEvent event) {
        HistoryEditorPane pane = HelpBrowserFrame.getSourceEditor(event);
        if (pane != null && pane.baseUrl != null) {
            this.browser.setStatusUrl(pane.baseUrl);
        }
    }

    @Override
    public void mouseExited(MouseEvent event) {
        this.browser.clearStatus();
    }
}
