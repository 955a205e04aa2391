package unnamed;

import java.awt.Component;
import java.io.File;

/** Listener of the file browser: a file opened, files chosen, a popup asked for on files. */
public interface ChangeListener2 {
    void fileActivated(File file);

    void filesChosen(File[] files);

    /**
     * The coordinates are given together with the component they belong to, for placing the popup.
     */
    void popupRequested(File[] files, Component component, int x, int y);
}
