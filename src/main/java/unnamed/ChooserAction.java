package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the browse button's and the file chooser's actions to their path panel.
 */
class ChooserAction implements ActionListener {

    final FilePathPanel panel;

    ChooserAction(FilePathPanel panel) {
        this.panel = panel;
    }

    /**
     * All handling, for the button and the chooser alike, lies in the panel.
     */
    public void actionPerformed(ActionEvent event) {
        panel.onAction(event);
    }
}
