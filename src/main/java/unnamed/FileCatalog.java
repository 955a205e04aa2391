/*
 * Builds a catalog of labelled files from one directory. Files whose names have a prefix and
 * suffix from the static table are read, and the first line of each gives its label. Files that
 * can't be read, lack a first line or repeat a label are deleted. The order of entries comes from
 * an index file in the same directory, and save rewrites that file from the current list. The
 * TempFileManager dialog is made on first use, owned by the nearest visible window or the main
 * frame. getEntries returns copies.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//----------------------------------------------------------------------------
public class FileCatalog {
//----------------------------------------------------------------------------

  FileActions owner;
  /**
   * Null until openDialogOn or showDialog first needs it.
   */
  TempFileManager dialog;
  File directory;
  /**
   * Holds the same NamedFile objects as entriesByName, in display order.
   */
  List entries = new ArrayList();

  /**
   * Maps each label to its entry, so a second file with the same label is rejected.
   */
  Map entriesByName = new HashMap();

  //--------------------------------------------------------------------------

  public FileCatalog(FileActions owner, File directory) {
    this.owner = owner;
    this.directory = directory;
    loadEntries();
  }

  //--------------------------------------------------------------------------

  private void loadEntries() {
    // With no directory the catalog stays empty, and save does nothing.
    if (directory == null)
      return;

    // listFiles returns null if the path is not a directory or can't be read.
    File[] files = directory.listFiles();
    if (files == null || files.length == 0)
      return;

    // Each index line maps to its 0-based line number: lines "a" then "b" give a→0 and b→1. If a
    // line repeats, its later position wins. A missing or unreadable index leaves the map empty,
    // or holding only the lines read before the error.
    Map rankMap = new HashMap();
    try {
      BufferedReader index = new BufferedReader(new FileReader(
        new File(directory, strings[2])));
      String line;
      int count = 0;
      for (line = index.readLine(); line != null; line = index.readLine())
        rankMap.put(line, count++);
    }
    catch (FileNotFoundException e) {
    }
    catch (IOException e) {
    }

    for (int i = 0; i < files.length; i++) {
      String name = files[i].getName();
      // Matching is skipped when the prefix entry is empty, so no files load in that case.
      if (!strings[1].isEmpty() && name.startsWith(strings[1]) && name.endsWith(strings[0])) {
        BufferedReader header = null;
        boolean malformed = true;
        try {
          header = new BufferedReader(new FileReader(files[i]));
          String first = header.readLine();
          if (first != null && first.startsWith("")) {
            // Unescaping starts at index 1, so the first character of the line is not part of the
            // label.
            String label = TabDelimitedText.unescape(first, 1, first.length());
            // For duplicate labels, the file that listFiles returns first is kept. The order
            // listFiles uses is not specified.
            if (!entriesByName.containsKey(label)) {
              NamedFile entry = new NamedFile(label, files[i]);
              entries.add(entry);
              entriesByName.put(label, entry);
              malformed = false;
            }
          }
        }
        catch (FileNotFoundException e) {
        }
        catch (IOException e) {
        }
        
        // The file is removed from disk here. This covers files that failed to open or read, files
        // with no first line and files with a duplicate label.
        if (malformed)
          files[i].delete();
          
        FileIo.closeReader(header);
      }
    }
    
    // rankMap is always non-null at this point, so the entries are always sorted with
    // RankComparator using the ranks read above.
    if (rankMap != null)
      Collections.sort(entries, new RankComparator(rankMap));
  }

  //--------------------------------------------------------------------------

  public void save() {
    if (directory == null)
      return;

    // The index is overwritten with the entry names in list order, one per line, which is the
    // order loadEntries restores. Write errors are silently ignored.
    try {
      BufferedWriter index = new BufferedWriter(new FileWriter(
        new File(directory, strings[2])));
      for (int i = 0; i < entries.size(); i++) {
        NamedFile entry = (NamedFile)entries.get(i);
        index.write(entry.getName());
        index.newLine();
      }
      index.close();
    }
    catch (IOException e) {
    }
  }

  //--------------------------------------------------------------------------

  public void openDialogOn(Component owner) {
    Window ownerWindow = SwingUtils.getVisibleOwnerWindow(owner);
    if (ownerWindow == null)
      ownerWindow = MainFrame.getInstance();

    // A dialog that already existed is disposed once showPopup returns. A dialog made by this call
    // is kept.
    boolean oldDialog = true;
    if (dialog == null) {
      oldDialog = false;
      // A Frame owner uses the Frame constructor, and any other window is cast to Dialog.
      dialog = (ownerWindow instanceof Frame)
        ? new TempFileManager(this, (Frame)ownerWindow)
        : new TempFileManager(this, (Dialog)ownerWindow);
    }

    dialog.showPopup(owner);
    if (oldDialog)
      dialog.dispose();
  }

  //--------------------------------------------------------------------------

  public void showDialog(Component owner) {
    Window ownerWindow = SwingUtils.getVisibleOwnerWindow(owner);
    if (ownerWindow == null)
      ownerWindow = MainFrame.getInstance();

    // An existing dialog is only moved and shown again, and it keeps the owner it was made with.
    if (dialog != null) {
      dialog.setLocationRelativeTo(owner);
      dialog.setVisible(true);
    }
    else {
      dialog = ownerWindow instanceof Frame
        ? new TempFileManager(this, (Frame)ownerWindow)
        : new TempFileManager(this, (Dialog)ownerWindow);
      dialog.setLocationRelativeTo(owner);
      dialog.setVisible(true);
    }
  }

  //--------------------------------------------------------------------------

  public NamedFile[] getEntries() {
    // Each element is a new NamedFile with the same name and file, so the array and its elements
    // are separate objects from those in the catalog's list.
    NamedFile[] list = new NamedFile[entries.size()];
    for (int i = 0; i < entries.size(); i++) {
      NamedFile orig = (NamedFile)entries.get(i);
      list[i] = new NamedFile(orig.name, orig.file);
    }
    return list;
  }

  //--------------------------------------------------------------------------

  private static String[] strings =
  {
    xorDecode(xorPrepare("")),
    xorDecode(xorPrepare("")),
    xorDecode(xorPrepare(""))
  };

  /**
   * Only a one-character input is XORed, with 15.
   */
  private static char[] xorPrepare(String s) {
    char[] chars = s.toCharArray();
    if(chars.length == 1) { chars[0] ^= 15; }
    return chars;
  }

  // XORs each char with a five-value repeating key.
  private static String xorDecode(char[] encoded) {
    int i = 0;
    char[] key = {49, 34, 99, 40, 15};
    for(int len = encoded.length; i < len; i++) {
      encoded[i] = (char)(encoded[i] ^ key[i % 5]);
    }
    return new String(encoded).intern();
  }

//----------------------------------------------------------------------------
}
