/*
 * A text field plus a browse button that fills the field from a lazily created file chooser. One
 * listener instance is added to both the button and the chooser, and onAction handles two
 * commands: the browse command, equal to the button's label, creates the chooser if needed and
 * shows it, while command s[4] copies the chosen file into the field and hides the chooser. Paths
 * may be held relative to baseDir through PathFile; setBaseDir re-expresses the current text
 * against a new base, and the getters resolve it back.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

public class FilePathPanel extends JPanel
{
   private String title;
   private JTextField pathField;
   private JButton browseButton;
   /**
    * Passed to the chooser's setFileSelectionMode when the chooser is created.
    */
   private int selectionMode;
   private File baseDir;
   /**
    * When true the chooser is built with two extra command strings, and a choice made with command
    * s[6] may be stored relative to baseDir.
    */
   private boolean directoriesOnly;
   private FileFilter fileFilter;
   private ActionListener chooserListener;
   /**
    * Null until the first browse command, so closeChooser and setEditableState check for null
    * first.
    */
   private FileChooser2 chooser;
   private static String[] s = {decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
         decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare(""))};

   public FilePathPanel(String dialogTitle)
   {
      // Defaults: mode 0, directoriesOnly false, no file filter.
      this(dialogTitle, 0, false, null);
   }

   public FilePathPanel(String dialogTitle, int mode)
   {
      this(dialogTitle, mode, false, null);
   }

   public FilePathPanel(String dialogTitle, int mode, boolean onlyDirectories)
   {
      this(dialogTitle, mode, onlyDirectories, null);
   }

   public FilePathPanel(String dialogTitle, int mode, boolean onlyDirectories, FileFilter filter)
   {
      // BorderLayout with double buffering turned off.
      super(new BorderLayout(), false);
      chooserListener = new ChooserAction(this);
      selectionMode = mode;
      title = dialogTitle;
      directoriesOnly = onlyDirectories;
      fileFilter = filter;
      pathField = new InputField();
      // A JButton's default action command is its label, so this label s[2] is also the browse
      // command tested in onAction.
      browseButton = new JButton(s[2]);
      // s[0] and s[1] are the positions passed to SwingUtils.addAt for the field and the button.
      SwingUtils.addAt(this, pathField, s[0]);
      SwingUtils.addAt(this, browseButton, s[1]);
      browseButton.addActionListener(chooserListener);
   }

   public void setPath(String path)
   {
      pathField.setText(path);
   }

   public String getPath()
   {
      return pathField.getText();
   }

   public void setEditableState(boolean editable)
   {
      pathField.setEditable(editable);
      browseButton.setEnabled(editable);
      // Making the panel read-only also hides an open chooser.
      if(!editable && chooser != null)
      {
         chooser.setDialogVisible(false);
      }

   }

   public void onAction(ActionEvent event)
   {
      String command = event.getActionCommand();
      if(command.equals(s[2]))
      {
         // the chooser is created on first use
         if(chooser == null)
         {
            if(directoriesOnly)
            {
               // s[6] is later compared with getSelectedCommand to decide whether the chosen path
               // is stored relative to baseDir.
               chooser = new FileChooser2(7, this, new String[]{s[6], s[3]}, s[6], s[5], false, false, 0);
            }
            else
            {
               chooser = new FileChooser2(7, this, null, null, null, false, false, 0);
            }

            if(fileFilter != null)
            {
               chooser.addChoosableFileFilter(fileFilter);
            }

            chooser.setDialogTitle(s[7] + title);
            // The filter and title are set before setupChooser, then the selection mode, start
            // directory and listener follow; this runs only once per panel.
            chooser.setupChooser();
            chooser.setFileSelectionMode(selectionMode);
            chooser.setCurrentDirectory(MainFrame.getStartDirectory());
            chooser.addActionListener(chooserListener);
         }

         chooser.setDialogVisible(true);
      }
      else if(command.equals(s[4]))
      {
         File selected = chooser.getSelectedFile();
         // With no selection the field and the open dialog are left as they are.
         if(selected != null)
         {
            // The relative form needs all three: directory mode, command s[6] and a non-null
            // baseDir; in every other case the absolute path is shown.
            boolean relative = directoriesOnly && chooser.getSelectedCommand().equals(s[6]);
            if(baseDir != null && relative)
            {
               PathFile pathFile = new PathFile(selected, baseDir);
               pathField.setText(pathFile.toString());
            }
            else
            {
               pathField.setText(selected.getAbsolutePath());
            }

            chooser.setDialogVisible(false);
         }
      }

   }

   public void closeChooser()
   {
      if(chooser != null)
      {
         chooser.setDialogVisible(false);
      }

   }

   public void setBaseDir(File dir)
   {
      // Skips work when the base is unchanged, including both null; from null to a directory the
      // first test and baseDir == null both hold, so the text is rewritten.
      if(baseDir != dir && (baseDir == null || !baseDir.equals(dir)))
      {
         // The text is parsed against the old base before being relativized to the new one, so
         // baseDir must only be replaced after these steps.
         PathFile pathFile = PathFile.fromPath(pathField.getText(), baseDir);
         pathFile.relativize(dir);
         pathField.setText(pathFile.toString());
         baseDir = dir;
      }
   }

   public File getBaseDir()
   {
      return baseDir;
   }

   public void setRelativePath(String path)
   {
      setPath(PathFile.resolve(path, baseDir).toString());
   }

   public String getResolvedPath()
   {
      // Parses the text against baseDir and relativizes it to the same base before returning
      // PathFile's URI form.
      PathFile pathFile = PathFile.fromPath(getPath(), baseDir);
      pathFile.relativize(baseDir);
      return pathFile.getUri();
   }

   public PathFile getResolvedFile()
   {
      PathFile pathFile = PathFile.fromPath(getPath(), baseDir);
      pathFile.relativize(baseDir);
      return pathFile;
   }

   public void setPathFile(String path)
   {
      // Wraps the given path in a File and shows PathFile's string form for that file and baseDir.
      setPath((new PathFile(new File(path), baseDir)).toString());
   }

   private static char[] prepare(String text)
   {
      // Only a one-character array is changed, XORed with 34 before decode applies its own key.
      char[] chars = text.toCharArray();
      if(chars.length == 1)
      {
         chars[0] ^= 34;
      }

      return chars;
   }

   // reverses the xor encoding of the string constants
   private static String decode(char[] chars)
   {
      int length = chars.length;

      // Keys cycle 97, 5, 14, 76, 34 by index % 5; index 6 gives 6 % 5 = 1 and key 5.
      for(int index = 0; length > index; ++index)
      {
         char key;
         switch(index % 5)
         {
         case 0:
            key = 97;
            break;
         case 1:
            key = 5;
            break;
         case 2:
            key = 14;
            break;
         case 3:
            key = 76;
            break;
         default:
            key = 34;
         }

         chars[index] = (char)(chars[index] ^ key);
      }

      return(new String(chars)).intern();
   }
}
