/*
 * Holds a file with a flag and a set of pending items; equality and hash code use only the file,
 * which must be non-null.
 */
package unnamed;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

class FileEntry2 {
    public boolean flagged;
    public Set pending = new HashSet(1);
    public File file;

    FileEntry2() {
    }

    @Override
    public int hashCode() {
        return file.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if(!(o instanceof FileEntry2)) {
            return false;
        }
        return ((FileEntry2)o).file.equals(file);
    }

}
