package unnamed;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
    Window that starts the runner with the given arguments the first
    time it is painted.
*/
class LauncherWindow extends BaseWindow {
    final String[] args;

    LauncherWindow(Frame f, String brief, String description, String[] tk, Rectangle ar, String name, Rectangle dimension, String[] args) {
        super(f, brief, description, tk, ar, name, dimension);
        this.args = args;
        }

    @Override
    public void paint(Graphics gr) {
        super.paint(gr);
        if(!Main.started) {
            Main.started = true;
            Main.invokeRunner(args);
        }
    }

}
