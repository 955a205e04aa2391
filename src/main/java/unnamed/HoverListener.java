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
        HistoryEditorPane pane = HelpBrowserFrame.access$1800(event);
        if (pane != null && HistoryEditorPane._access$1900(pane) != null) {
            this.browser.setStatusUrl(HistoryEditorPane._access$1900(pane));
        }
    }

    @Override
    public void mouseExited(MouseEvent event) {
        this.browser.clearStatus();
    }
}
