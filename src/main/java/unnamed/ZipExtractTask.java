/*
 * Drag filter that turns dragged zip entries into files extracted into a temporary directory owned
 * by the frame. The directory is created on first use and stored on the frame, so later drags
 * reuse it. Entries whose canonical target falls outside that directory are left out. The
 * remaining entries are extracted in one call, and the matching files are returned.
 */
package unnamed;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;

public class ZipExtractTask extends DragHandler {
  final ArchiveFrame frame;

  public ZipExtractTask(ArchiveFrame arc1,
    Component comp,
    TransferPolicy transpola) {
    super(comp, transpola);
    this.frame = arc1;
  }

  private static String prefix = xorToString(toXorChars(""));

  @Override
  public List filter(List l1) {
    if (this.frame.tempFile == null) {
      this.frame.tempFile = FileIo.createTempDirectory(prefix);
      // deleteOnExit runs in reverse registration order, so the files registered later are removed
      // before this directory.
      this.frame.tempFile.deleteOnExit();
    }
    List<File> result = new ArrayList<File>();
    List entries = new ArrayList();
    for (Iterator iter = l1.iterator(); iter.hasNext();) {
      ZipEntry elem = (ZipEntry) iter.next();
      File file = new File(this.frame.tempFile, elem.getName());
      // Names that resolve outside tempFile, for example through "..", are neither extracted nor
      // returned.
      if (!isInside(this.frame.tempFile, file))
        continue;
      entries.add(elem);
      file.deleteOnExit();
      result.add(file);
    }
    // When extraction reports failure, the caller receives null instead of a list of files that
    // may not exist.
    if (this.frame.extractEntries(this.frame.tempFile, entries, false, true)) return result;
    return null;
  }

  /**
   * Compares canonical paths, so ".." segments and links are resolved first. The appended
   * separator keeps a sibling such as "/tmp/ab2" from passing for base "/tmp/ab". An IOException
   * counts as outside.
   */
  private static boolean isInside(File base, File file) {
    try {
      String basePath = base.getCanonicalPath();
      if (!basePath.endsWith(File.separator))
        basePath = basePath + File.separator;
      return file.getCanonicalPath().startsWith(basePath);
    } catch (IOException e) {
      return false;
    }
  }

  private static char[] toXorChars(String s) {
    char[] charArray = s.toCharArray();
    if (charArray.length == 1)
      charArray[0] ^= 40;
    return charArray;
  }

  /**
   * XORs each char with one of five values chosen by index mod 5 and interns the result.
   */
  private static String xorToString(char[] enc) {
    int keyLen = enc.length;
    for (int i = 0; i < keyLen; i++) {
      switch (i % 5) {
        case 0:
          enc[i] ^= 71;
          break;
        case 1:
          enc[i] ^= 65;
          break;
        case 2:
          enc[i] ^= 72;
          break;
        case 3:
          enc[i] ^= 88;
          break;
        default:
          enc[i] ^= 40;
      }
    }
    return new String(enc).intern();
  }
}
