/*
 * Image icon loaded from a file's absolute path that also keeps the File it came from, so callers
 * can retrieve it with getFile.
 */
package unnamed;

import java.io.File;

import javax.swing.ImageIcon;

public class FileIcon2 extends ImageIcon {
    private File file;

    public FileIcon2(File file)
    {
        super(file.getAbsolutePath());
        this.file = file;
    }

    public File getFile()
    {
        return file;
    }
}
