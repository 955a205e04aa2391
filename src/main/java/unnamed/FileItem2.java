/*
 * Wraps a File for display in lists: shown by DetailsPanel's display name, ordered by File
 * ordering, and equal when the wrapped files are equal.
 */
package unnamed;

import java.io.File;

// A File object wrapped for display
public class FileItem2 implements Comparable {
    public File file;

    public FileItem2(File f) {
        file = f;
    }

	public String toString() {
		return DetailsPanel.getDisplayName(file);
	}

	public int compareTo(Object a) {
		return file.compareTo(((FileItem2)a).file);
	}

	public boolean equals(Object obj) {
		if(!(obj instanceof FileItem2)) return false;
		if(file == null) return ((FileItem2)obj).file == null;
		return file.equals(((FileItem2)obj).file);
	}

	public int hashCode() {
		// Null files hash to 0, which matches equals treating two null-file items as equal.
		return (file == null) ? 0 : file.hashCode();
	}
}
