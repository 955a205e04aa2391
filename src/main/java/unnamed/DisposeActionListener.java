package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Fired by the splash timer once the splash has shown long enough: lets the main window show and closes the splash. */
class DisposeActionListener implements ActionListener {
    final CloseHandler owner;

    DisposeActionListener(CloseHandler owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        Main.config.cancel();
        Main.appConfig.flush();
        // The splash closes only after the settings are written.
        Main.window.dispose();
    }
}
