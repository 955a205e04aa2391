/*
 * Holds a directory, its label and its lists of includes and excludes.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class FileGroup  {
    public String directory;
    public String label;
    public List includes = new ArrayList();
    public List excludes = new ArrayList();
}
