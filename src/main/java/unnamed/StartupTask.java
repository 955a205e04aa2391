/*
 * Shows the main window, then flushes pending display operations with Toolkit.sync.
 */
package unnamed;

import java.awt.Toolkit;

class StartupTask implements Runnable {

    public void run() {
        Main.window.setVisible(true);
        Toolkit.getDefaultToolkit().sync();
    }

}
