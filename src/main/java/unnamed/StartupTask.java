package unnamed;

import java.awt.Toolkit;

class StartupTask implements Runnable {

    public void run() {
        Grasp.window.setVisible(true);
        Toolkit.getDefaultToolkit().sync();
    }

}
