/*
 * Orders files by bare name and breaks ties with the full-path comparison, so a/x and b/x differ
 * rather than tie.
 */
package unnamed;

import java.io.File;
import java.util.Comparator;

public class FileNameComparator implements Comparator {
   public int compareFiles(File one, File two) {
      int result = one.getName().compareTo(two.getName());
      return result != 0 ? result : one.compareTo(two);
   }

   public int compare(Object o1, Object o2) {
      return this.compareFiles((File)o1, (File)o2);
   }
}
