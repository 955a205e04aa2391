/*
 * Starts the background update check each time an action fires.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RunActionListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
        UpdateChecker.startBackgroundCheck();
    }
}
