/*
 * Event object that carries, along with its source, the File it concerns, for listeners that
 * handle file notifications.
 */
package unnamed;

import java.io.File;
import java.util.EventObject;

public class FileEvent extends EventObject {
    private File file;

    public FileEvent(Object obj, File file) {
        super(obj);
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
