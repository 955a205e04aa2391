/*
 * Collects a name, one of three modes and a checkbox, then creates an entry in the owning
 * TempFileManager's file catalog. On confirm it makes a temp file in the catalog directory and
 * adds a NamedFile to both the entries list and the entriesByName map. It then asks the catalog
 * owner to export it. If the export reports failure, the file, both catalog records and the shown
 * items are rolled back, so the list and the map stay in step.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

class NewEntryDialog extends AutoPositionDialog implements ActionListener {
   public JTextField nameField;
   public JRadioButton modeOneRadio;
   public JRadioButton modeTwoRadio;
   public JRadioButton modeThreeRadio;
   public JCheckBox keepCheckBox;
   public ButtonGroup modeGroup;
   final TempFileManager manager;
   private static String[] strings = {
      decodeString(xorChars("")), decodeString(xorChars("")),
      decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
      decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
      decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
      decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
      decodeString(xorChars("")), decodeString(xorChars(""))
   };
   public NewEntryDialog(TempFileManager parent) {
      super(parent, true);
      this.manager = parent;
      this.setTitle(strings[7]);
      GBLPanel panel = new GBLPanel();
      this.getContentPane().add(panel);
      panel.addLabel(strings[1], 34305);
      this.nameField = new InputField(30);
      panel.add(this.nameField, 3);
      this.modeOneRadio = new JRadioButton(strings[5]);
      panel.add(this.modeOneRadio, 33793);
      this.modeTwoRadio = new JRadioButton(strings[4]);
      panel.add(this.modeTwoRadio, 33793);
      this.modeThreeRadio = new JRadioButton(strings[0]);
      panel.add(this.modeThreeRadio, 32769);
      this.keepCheckBox = new JCheckBox(strings[6]);
      panel.add(this.keepCheckBox, 32769);
      // The group makes the three radios mutually exclusive; reset then selects one so a mode is
      // always set.
      this.modeGroup = new ButtonGroup();
      this.modeGroup.add(this.modeOneRadio);
      this.modeGroup.add(this.modeTwoRadio);
      this.modeGroup.add(this.modeThreeRadio);
      panel.addButtonPanel(strings[2], strings[3], 515, this);
      this.reset();
      panel.finish();
      this.pack();
   }

   /**
    * Restores the defaults: empty name, second mode, checkbox on. The constructor calls it so the
    * first showing matches a reset.
    */
   void reset() {
      this.nameField.setText("");
      this.modeTwoRadio.setSelected(true);
      this.keepCheckBox.setSelected(true);
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      String command = e.getActionCommand();
      // The command is matched against the same table entry passed as the second button label.
      if (command.equals(strings[3])) {
         String nm = this.nameField.getText();
         // Names are checked before any file exists: an empty name or one already in entriesByName
         // only shows an alert. A name of only spaces has nonzero length and passes.
         if (nm.length() == 0) {
            MessageDialog.showAlert(this, strings[14]);
         } else if (this.manager.fileCatalog.entriesByName.containsKey(nm)) {
            MessageDialog.showAlert(this, strings[9] + nm + strings[15] + strings[13]);
         } else {
            File tmp = null;

            try {
               // If the temp file can't be created, the dialog shows the exception message and
               // stays open, with the catalog unchanged.
               tmp = File.createTempFile(strings[12], strings[8], this.manager.fileCatalog.directory);
            } catch (IOException ex) {
               MessageDialog.showAlert(this, strings[10] + ex.getMessage());
               return;
            }

            NamedFile newEntry = new NamedFile(nm, tmp);
            // The entry is added at the front of the list and in the map, and the items are
            // refreshed before the export. The export is then called with the new entry already
            // listed.
            this.manager.fileCatalog.entries.add(0, newEntry);
            this.manager.fileCatalog.entriesByName.put(nm, newEntry);
            TempFileManager.refreshItems(this.manager);
            // Mode one passes true,true as the first two flags, mode two true,false, and mode
            // three false,false.
            boolean wh = true;
            if (this.modeThreeRadio.isSelected()) {
               wh = false;
            }

            boolean w = this.modeOneRadio.isSelected();
            boolean ov = this.keepCheckBox.isSelected();
            // On failure the dialog stays visible so the user can change the input and retry. The
            // owner is then given the reduced entry list.
            if (!this.manager.fileCatalog.owner.exportFile(nm, tmp, wh, w, ov)) {
               // Roll back the new entry when the store rejects it.
               tmp.delete();
               this.manager.fileCatalog.entriesByName.remove(nm);
               this.manager.fileCatalog.entries.remove(newEntry);
               TempFileManager.refreshItems(this.manager);
               this.manager.fileCatalog.owner.updateEntries(this.manager.fileCatalog.getEntries());
               return;
            }

            this.setVisible(false);
         }
      } else if (command.equals(strings[11])) {
         this.setVisible(false);
      }

   }

   // Single-character strings get an extra XOR before the cyclic key is applied.
   private static char[] xorChars(String value) {
      char[] data = value.toCharArray();
      if (data.length == 1) {
         data[0] ^= 0x74;
      }

      return data;
   }

   // XORs every character with a five-value repeating key.
   private static String decodeString(char[] data) {
      int len = data.length;

      for(int i = 0; i < len; ++i) {
         int key;
         switch (i % 5) {
            case 0:
               key = 83;
               break;
            case 1:
               key = 35;
               break;
            case 2:
               key = 117;
               break;
            case 3:
               key = 22;
               break;
            default:
               key = 116;
               break;
         }
         data[i] = (char)(data[i] ^ key);
      }

      return (new String(data)).intern();
   }
}
