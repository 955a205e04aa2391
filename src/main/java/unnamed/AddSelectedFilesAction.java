/*
 * Merges the files picked in an export dialog's file chooser into the dialog's selected-files list
 * when a matching action command arrives. Each picked file becomes a PathFile. It is built against
 * the dialog's base directory when the chooser's selected command equals strings[0], and from its
 * absolute path otherwise. Existing list entries that are File instances and still regular files
 * are kept. Duplicates collapse in a HashSet, and the list model is then refilled in sorted order.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultListModel;

class AddSelectedFilesAction implements ActionListener {
  /**
   * Built once at class load by the two helpers below: strings[1] is the only action command
   * handled, and strings[0] is the chooser command that selects base-relative paths.
   */
  private static String[] strings = {
    xorToString(toXorChars("")),
    xorToString(toXorChars(""))
  };

  AddSelectedFilesAction(ExportDialog2 dlg2) {
    this.dialog = dlg2;
  }

  final ExportDialog2 dialog;

  public void actionPerformed(ActionEvent ae) {
    // Events carrying any other command leave the list untouched.
    if (!ae.getActionCommand().equals(strings[1]))
      return;

    File[] files = dialog.fileChooser.getSelectedFiles();
    // A HashSet keeps one element per equals/hashCode class, so a file picked again or already
    // listed appears once.
    Set set = new HashSet();
    boolean isFirstSelected = dialog.fileChooser.getSelectedCommand().equals(strings[0]);
    for (int i = 0; i < files.length; i++) {
      File file = files[i];
      if (isFirstSelected)
        set
          .add(new PathFile(file, dialog.baseDir));
      else
        set.add(new PathFile(file.getAbsolutePath()));
    }
    DefaultListModel listModel = (DefaultListModel) dialog.selectedList.getModel();

    // Entries that are not File instances, or no longer exist as regular files, are dropped when
    // the model is refilled.
    for (int i = 0; i < listModel.getSize(); i++) {
      Object elementAt = listModel.getElementAt(i);
      if (!(elementAt instanceof File))
        continue;
      File file = (File) elementAt;
      if (!file.isFile())
        continue;
      set.add(file);
    }
    if (listModel.getSize() > 0)
      listModel.clear();
    List list = new ArrayList(set);
    // Collections.sort uses natural ordering, so every element, PathFile or File, must be
    // Comparable with the others or a ClassCastException is thrown.
    Collections.sort(list);
    // Sizing the model first lets set fill each slot in place instead of adding elements one at a
    // time.
    listModel.setSize(list.size());
    for (int i = 0; i < list.size(); i++) {
      listModel.set(i, list.get(i));
    }
  }

  private static char[] toXorChars(String s) {
    char[] charArray = s.toCharArray();
    if (charArray.length == 1)
      charArray[0] ^= 12;
    return charArray;
  }

  /**
   * XORs each char with one of five values picked by its index mod 5, then interns the result.
   */
  private static String xorToString(char[] enc) {
    int keyLen = enc.length;
    for (int i = 0; i < keyLen; i++) {
      switch (i % 5) {
        case 0:
          enc[i] ^= 60;
          break;
        case 1:
          enc[i] ^= 43;
          break;
        case 2:
          enc[i] ^= 97;
          break;
        case 3:
          enc[i] ^= 123;
          break;
        default:
          enc[i] ^= 12;
      }
    }
    return new String(enc).intern();
  }
}
