package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Selections from lists of files.
 */
class FileLists {

    /** The files whose names end with one of the given endings, in their order. */
    static List filter(List files, List endings) {
        List result = new ArrayList();
        for (int i = 0; i < files.size(); i++) {
            String name = ((File) files.get(i)).getName();
            // Matching is case-sensitive: "a.TXT" does not end with ".txt".
            for (int j = 0; j < endings.size(); j++) {
                if (name.endsWith((String) endings.get(j))) {
                    result.add(files.get(i));
                    // Stopping at the first matching ending keeps a file that fits several endings
                    // from being added twice.
                    break;
                }
            }
        }
        return result;
    }
}
