/*
 * Orders FileItem2 entries by the File each wraps, using the rule picked by sortMode. Mode 0 uses
 * path order, mode 3 last-modified time, and mode 1 the size and first element of a list fetched
 * from CacheStore per file. Other modes, and ties left in mode 1, fall through to extension order,
 * with path order as the final tie-break.
 */
package unnamed;

import java.io.File;
import java.util.Comparator;
import java.util.List;

public class FileComparator implements Comparator {

    /**
     * Starts at 0; any value other than 0, 1 or 3 goes straight to extension order.
     */
    private int sortMode;

    public
    FileComparator() {
        this.sortMode = 0;
    }

    public void setSortMode(int m) {
        sortMode = m;
    }

    public int compareFiles(FileItem2 fileItem1, FileItem2 fileItem2) {
        File one = fileItem1.file;
        File another = fileItem2.file;
        if (sortMode == 0){
            return one.compareTo(another);
        }
        // Older files sort first; equal timestamps are settled by path order and return directly,
        // without consulting extensions.
        if (sortMode == 3) {
            long lm1 = one.lastModified();
            long lm2 = another.lastModified();
            if (lm1 < lm2) {
                return -1;
            } else if (lm1 > lm2){
                return 1;
            }
            return one.compareTo(another);
        } else if (sortMode == 1) {
            List indices1 = CacheStore.getListCached(
                    FileIo.getParentPath(one),
                    one.getName());
            List indices2 = CacheStore.getListCached(
                    FileIo.getParentPath(another),
                    another.getName());
            // A file that has a cached list sorts before one that lacks it; when both lack a list
            // the extension rule decides.
            if ((indices1 == null) && (indices2 != null)) {
                return 1;
            }
            if ((indices2 == null) && (indices1 != null)) {
                return -1;
            }
            if ((indices1 != null) && (indices2 != null)) {
                int size1 = indices1.size();
                int size2 = indices2.size();
                if (size1 < size2) {
                    return -1;
                }
                if (size1 > size2) {
                    return 1;
                }
                // Only single-element lists are compared by their element; equal-size lists of any
                // other length go on to the extension rule.
                if ((size1 == 1) && (size2 == 1)) {
                    int firstIndex1 = ((Integer)indices1.get(0)).intValue();
                    int firstIndex2 = ((Integer)indices2.get(0)).intValue();
                    if (firstIndex1 < firstIndex2) {
                        return -1;
                    }
                    if (firstIndex1 > firstIndex2) {
                        return 1;
                    }
                }
            }
        }
        String name1 = one.getName();
        String name2 = another.getName();
        int index = name1.lastIndexOf('.');
        int index2 = name2.lastIndexOf('.');
        // Names without a dot sort before names with one: README against a.txt gives -1, so README
        // comes first. The extension keeps its dot, so .java against .txt compares those two
        // strings and .java comes first.
        if (index == -1) {
            if (index2 == -1){
                return one.compareTo(another);
            }
            return -1;
        }
        if (index2 == -1) {
            return 1;
        }
        String ext1 = name1.substring(index);
        String ext2 = name2.substring(index2);
        int result = ext1.compareTo(ext2);
        if (result != 0) {
            return result;
        }
        return one.compareTo(another);
    }

    /**
     * Raw Comparator entry point; an argument that is not a FileItem2 throws ClassCastException.
     */
    public int compare(Object o1, Object o2) {
        FileItem2 a1 = (FileItem2) o1;
        FileItem2 a2 = (FileItem2) o2;
        return compareFiles(a1, a2);
    }
}
