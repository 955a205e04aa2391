/*
 * Holds four File references in public fields, assigned in argument order.
 */
package unnamed;

import java.io.File;

public class FileGroup2
{
    public File firstFile;
    public File secondFile;
    public File thirdFile;
    public File fourthFile;

    public FileGroup2(File file, File file1, File file2, File file3)
    {
        firstFile = file;
        secondFile = file1;
        thirdFile = file2;
        fourthFile = file3;
    }
}
