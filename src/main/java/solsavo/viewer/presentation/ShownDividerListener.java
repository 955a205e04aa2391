/*
 * Centres the hash view's split pane divider the first time the view is shown while updateEnabled
 * is set. It then clears that flag, so later showings keep whatever divider position is current.
 */
package solsavo.viewer.presentation;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ShownDividerListener extends ComponentAdapter {
    final BasicPresentationHashView view;

    ShownDividerListener(BasicPresentationHashView  v) {
        view = v;
    }

    @Override
    public void componentShown(ComponentEvent event) {
        if (view.updateEnabled) {
            if (view.splitPane != null) {
                view.splitPane.setDividerLocation(0.5);
            }
            view.updateEnabled = false;
        }
    }
}
