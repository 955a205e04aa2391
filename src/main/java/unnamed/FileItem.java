/*
 * A list entry pairing a file with a label; toString shows the system display name for root files
 * and the label for all others.
 */
package unnamed;

import java.io.File;

import javax.swing.filechooser.FileSystemView;

class FileItem {
    private Object userObject;
    private String label;

    public FileItem(Object userObject, String label) {
        super();
        this.userObject = userObject;
        this.label = label;
    }

    @Override
    public String toString() {
        // userObject must be a File, or this cast throws ClassCastException.
        if (FileSystemView.getFileSystemView().isRoot((File) userObject)) {
            return FileSystemView.getFileSystemView().getSystemDisplayName((File) userObject);
        }
        return label;
    }

    public Object getUserObject() {
        return userObject;
    }
}
