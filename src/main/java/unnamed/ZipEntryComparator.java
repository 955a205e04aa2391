/*
 * Orders zip entries by the owning frame's viewMode: 2 by time, 4 by size and 1 by file name
 * without folders. Ties, and every other mode, fall back to comparing the full entry paths as
 * Files.
 */
package unnamed;

import java.io.File;
import java.util.Comparator;
import java.util.zip.ZipEntry;

// Compare two ZipEntries
public class ZipEntryComparator implements Comparator {
    final ArchiveFrame frame;

    public ZipEntryComparator(ArchiveFrame p) {
        this.frame = p;
    }

    public int compareEntries(ZipEntry a1, ZipEntry a2) {
        if(frame.viewMode == 2) {
            // By modification time
            long t1 = a1.getTime();
            long t2 = a2.getTime();
            // ZipEntry returns -1 for an unknown time or size, so such entries sort first.
            if(t1 < t2) return -1; else if(t1 > t2) return 1;
        } else if(frame.viewMode == 4) {
            // By size
            long s1 = a1.getSize();
            long s2 = a2.getSize();
            if(s1 < s2) return -1; else if(s1 > s2) return 1;
        } else if(frame.viewMode == 1) {
            // By file name without path
            String r1 = new File(a1.getName()).getName();
            String r2 = new File(a2.getName()).getName();
            int rc = r1.compareTo(r2); if(rc != 0) return rc;
        }
            
        // Example in mode 1: "a/x.txt" and "b/x.txt" share the name x.txt, so the path comparison
        // puts the a entry first.
        return new File(a1.getName()).compareTo(
                new File(a2.getName()));
    }

    public int compare(Object a1, Object a2) {
        return compareEntries((ZipEntry)a1, (ZipEntry)a2);
    }
}
