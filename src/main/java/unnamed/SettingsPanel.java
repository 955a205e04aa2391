/*
 * Dialog for a Project's export settings: a directory path kept relative to the project file's
 * folder, a button that resets it to a name derived from the project file, a checkbox and a name
 * field. loadSettings reads a TabDelimitedText string of keyed entries ('a' path, 'b' name, 'c'
 * flag), and encodeSettings joins path, name and flag back through TabDelimitedText. Saving checks
 * the path, then calls Project.exportTo with the target, the name text (with a suffix when the box
 * is ticked), this dialog and the callback.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JTextField;

public class SettingsPanel extends AutoPositionDialog implements ActionListener
{
   private FilePathPanel pathPanel;
   private JTextField nameField;
   private JCheckBox flagBox;
   private Project document;
   private BooleanCallback callback;
   private static String[] strings = {decode(prepare("")), decode(prepare("")), decode(prepare("")),
         decode(prepare("")), decode(prepare("")),
         decode(prepare("")), decode(prepare("")),
         decode(prepare("")),
         decode(prepare("")),
         decode(prepare("")),
         decode(prepare("")), decode(prepare("")),
         decode(prepare("")),
         decode(prepare("")),
         decode(prepare(""))};

   public SettingsPanel(JFrame frame, File file, Project project, BooleanCallback saveCallback)
   {
      super(frame);
      document = project;
      callback = saveCallback;
      File directory = FileIo.parentIfFile(file);
      GBLPanel panel = new GBLPanel();
      panel.addLabel(strings[9], 1563);
      // Directory mode with directoriesOnly set, so the chooser can store the choice relative to
      // the project folder used as base directory.
      panel.add(pathPanel = new FilePathPanel(strings[3], 1, true), 2102);
      pathPanel.setBaseDir(directory);
      JButton button = new JButton(strings[4]);
      button.setToolTipText(strings[7]);
      panel.add(button, 9);
      // The dialog listens to its own default-name button; the button panel added later also
      // reports to it.
      button.addActionListener(this);

      flagBox = new JCheckBox(strings[10], true);
      panel.add(flagBox, 32785);

      panel.addLabel(strings[8], 1563);
      panel.add(nameField = new InputField(), 2103);
      panel.addSpacer(97);
      getContentPane().add(panel);
      panel.addButtonPanel(strings[6], strings[5], 515, this);
      panel.finish();
      pack();
   }

   public String encodeSettings()
   {
      // Fixed order: resolved path, name, then flag.
      String[] parts = new String[3];
      parts[0] = "" + TabDelimitedText.escape(pathPanel.getResolvedPath());
      parts[1] = "" + TabDelimitedText.escape(nameField.getText());
      parts[2] = "" + (flagBox.isSelected()?"":"");
      return TabDelimitedText.join(parts);
   }

   private void updateDefaultName()
   {
      String fileName = document.getFile().getName();
      String defaultName;
      if(fileName.endsWith(strings[2]))
      {
         // Always drops exactly four characters, whatever the length of strings[2]; a name of 10
         // characters keeps its first 6 before strings[1] is appended.
         defaultName = fileName.substring(0, fileName.length() - 4) + strings[1];
      }
      else
      {
         defaultName = fileName + strings[0];
      }

      // The field gets a separator character followed by the derived name.
      pathPanel.setPath("" + File.separatorChar + defaultName);
   }

   public void loadSettings(String settings)
   {
      // The default is written first, so a null or pathless settings string still leaves a path in
      // place.
      updateDefaultName();
      nameField.setText("");
      if(settings != null)
      {
         // Entries shorter than two characters are skipped, so each handled entry has a key plus
         // at least one character of data.
         String[] entries = TabDelimitedText.splitRaw(settings, 0, settings.length());

         for(int index = 0; index < entries.length; ++index)
         {
            String entry = entries[index];
            if(entry.length() >= 2)
            {
               // first character tells which setting the entry holds
               char key = entry.charAt(0);
               String rest = entry.substring(1);
               switch(key)
               {
               case 'a':
               case 'b':
                  String value = TabDelimitedText.unescape(rest, 0, rest.length());
                  if(key == 'a')
                  {
                     pathPanel.setRelativePath(value);
                     // A stored path whose file no longer exists falls back to the derived
                     // default.
                     if(!pathPanel.getResolvedFile().exists())
                     {
                        updateDefaultName();
                     }
                  }
                  else if(key == 'b')
                  {
                     nameField.setText(value);
                  }
                  break;
               case 'c':
                  // Any flag character other than '0' ticks the box; unknown keys are ignored.
                  flagBox.setSelected(rest.charAt(0) != '0');
               }
            }
         }

         String path = pathPanel.getPath();
         // A path left blank after all entries also falls back to the default; with null settings
         // the checkbox keeps its state.
         if(path == null || path.trim().length() == 0)
         {
            updateDefaultName();
         }
      }
   }

   public void actionPerformed(ActionEvent event)
   {
      String command = event.getActionCommand();
      // strings[5] is also the save label given to the button panel, and strings[4] is the
      // default-name button's label and so its command.
      if(command.equals(strings[11]))
      {
         setVisible(false);
      }
      else if(command.equals(strings[5]))
      {
         save();
      }
      else if(command.equals(strings[4]))
      {
         updateDefaultName();
      }

   }

   @Override
   public void setVisible(boolean visible)
   {
      if(visible)
      {
         // Packs only when the dialog was hidden, and recentres it on its owner every time it is
         // shown.
         if(!isVisible())
         {
            pack();
         }

         setLocationRelativeTo(getOwner());
      }

      super.setVisible(visible);
   }

   public void setFile(File file)
   {
      File directory = FileIo.parentIfFile(file);
      pathPanel.setBaseDir(directory);
   }

   private void save()
   {
      String text = nameField.getText();
      if(flagBox.isSelected())
      {
         // The suffix strings[12] is added only to the text sent to exportTo, not to the field.
         text = text + strings[12];
      }

      // Without a base directory the path must be non-blank and absolute; with one, any non-blank
      // text is resolved through getResolvedFile.
      if(pathPanel.getBaseDir() == null)
      {
         String path = pathPanel.getPath();
         if(path == null || path.trim().equals(""))
         {
            MessageDialog.showAlert(this, strings[13]);
            return;
         }

         File target = new File(path);
         if(!target.isAbsolute())
         {
            MessageDialog.showAlert(this, strings[14]);
            return;
         }

         document.exportTo(target, text, this, callback);
      }
      else
      {
         String path = pathPanel.getPath();
         if(path == null || path.trim().equals(""))
         {
            MessageDialog.showAlert(this, strings[13]);
            return;
         }

         document.exportTo(pathPanel.getResolvedFile(), text, this, callback);
      }

   }

   public File getFile()
   {
      return pathPanel.getResolvedFile();
   }

   private static char[] prepare(String text)
   {
      // Only a one-character array is changed, XORed with 106 before decode applies its own key.
      char[] chars = text.toCharArray();
      if(chars.length == 1)
      {
         chars[0] ^= 106;
      }

      return chars;
   }

   // reverses the xor encoding of the string constants
   private static String decode(char[] chars)
   {
      int length = chars.length;

      for(int index = 0; length > index; ++index)
      {
         char key;
         switch(index % 5)
         {
         case 0:
            key = 105;
            break;
         case 1:
            key = 42;
            break;
         case 2:
            key = 108;
            break;
         case 3:
            key = 19;
            break;
         default:
            key = 106;
         }

         chars[index] = (char)(chars[index] ^ key);
      }

      return(new String(chars)).intern();
   }
}
