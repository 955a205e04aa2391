/*
 * Builds a dialog with a pin toggle, a label, an editable combo box and a two-button panel. Button
 * clicks go to a DialogButtonListener. The combo box is filled from items given to the constructor
 * or, when none are given, from a static history map that all instances share. The static
 * addToHistory writes to that map: each value is stored under its own key and also in one common
 * list under a fixed key from the string table. A value recorded there shows up in every dialog
 * built after the call.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JToggleButton;
import javax.swing.WindowConstants;

public class HistoryInputDialog extends AutoPositionDialog {
   String historyKey;
   JToggleButton pinToggle;
   Closeable provider;
   int flags;
   TextComboBox inputBox;
   String prompt;

   private ActionListener actionListener = new DialogButtonListener(this);

   /**
    * Maps a key to a List of Strings, most recent first. It stays null until the first
    * addToHistory call, which is why populateItems checks it before reading.
    */
   private static Map history = null;
   /**
    * Built once at class load by passing each literal through xorChars and then decodeString.
    * Entries serve as the title prefix, icon name, tooltip, label, button labels, the
    * common-history key and two default combo items.
    */
   private static String[] strings = {
      decodeString(xorChars("")), decodeString(xorChars("")),
      decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
      decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
      decodeString(xorChars(""))
   };

   public HistoryInputDialog(JFrame owner, String key, String prom, Closeable provider, int flags) {
      super(owner);
      this.initialize(key, prom, provider, null, "", flags);
   }

   public HistoryInputDialog(JDialog owner, String key, String prom, Closeable provider, int flags) {
      super(owner);
      this.initialize(key, prom, provider, null, "", flags);
   }

   public HistoryInputDialog(JFrame owner, String key, String prom, Closeable provider, String[] items, int flags) {
      super(owner);
      this.initialize(key, prom, provider, items, "", flags);
   }

   public HistoryInputDialog(JDialog owner, String key, String prom, Closeable provider, String[] items, int flags) {
      super(owner);
      this.initialize(key, prom, provider, items, "", flags);
   }

   public HistoryInputDialog(JFrame owner, String key, String prom, Closeable provider, String[] items,
                             String inputText, int flags) {
      super(owner);
      this.initialize(key, prom, provider, items, inputText, flags);
   }

   /**
    * Shared by all constructors; a null items array means the combo box is filled from history
    * instead. The box is filled before it is made editable and given inputText, so the preset text
    * is applied to the final item list.
    */
   private void initialize(String key, String prompt, Closeable provider, String[] items, String inputText,
                           int flags) {
      this.setTitle(strings[3] + key);
      this.provider = provider;
      this.prompt = prompt;
      this.historyKey = key;
      this.flags = flags;
      this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      GBLPanel panel = new GBLPanel();
      this.getContentPane().add(panel);
      this.pinToggle = new JToggleButton(ButtonFactory.loadIcon(strings[6]), false);
      this.pinToggle.setToolTipText(strings[7]);
      this.pinToggle.setMargin(new Insets(0, 0, 0, 0));
      panel.add(this.pinToggle, 33281);
      panel.addLabel(strings[5], 34305);
      this.inputBox = new TextComboBox();
      panel.add(this.inputBox, 3);
      this.populateItems(items);
      this.inputBox.setEditable(true);
      this.inputBox.setSelectedItem(inputText);
      panel.addButtonPanel(strings[4], strings[8], 515, this.actionListener);
      this.pack();
   }

   /**
    * Moves the value to the front of the key's list and drops the oldest entry past ten, then does
    * the same on the common list. For example, [a,b,c] plus b gives [b,a,c]. A list of ten plus a
    * new x gives x followed by the first nine.
    */
   public static void addToHistory(String value, String key) {
      if (history == null) {
         history = new HashMap();
      }

      List items = (List)history.get(key);
      if (items == null) {
         items = new ArrayList();
         history.put(key, items);
      }

      // The list never holds duplicates, so removing the first match is enough.
      if (items.contains(value)) {
         items.remove(value);
      }

      items.add(0, value);
      // Each call adds at most one element, so one removal keeps the size at ten or less.
      if (items.size() > 10) {
         items.remove(items.size() - 1);
      }

      // If key equals the common key, this second pass works on the same list, which just leaves
      // the value at the front.
      items = (List)history.get(strings[1]);
      if (items == null) {
         items = new ArrayList();
         history.put(strings[1], items);
      }

      if (items.contains(value)) {
         items.remove(value);
      }

      items.add(0, value);
      if (items.size() > 10) {
         items.remove(items.size() - 1);
      }

   }

   /**
    * Explicit items are added as given, with no dedupe or cap. Otherwise up to ten distinct names
    * are taken, per-key history first, then the common list, then two fixed defaults if room is
    * left. Example: per-key [a,b] and common [b,c,d] give a,b,c,d plus both defaults.
    */
   private void populateItems(String[] items) {
      int i;
      if (items != null) {
         for(i = 0; i < items.length; ++i) {
            this.inputBox.addItem(items[i]);
         }

      } else {
         int count;
         i = count = 0;
         Set uniquer = new HashSet();
         if (history != null) {
            List itemList = (List)history.get(this.historyKey);
            if (itemList != null) {
               // count is shared by both loops, so the common list only fills what the per-key
               // list left below ten.
               for(i = 0; i < itemList.size() && count < 10; ++i) {
                  String name = (String)itemList.get(i);
                  if (!uniquer.contains(name)) {
                     this.inputBox.addItem(name);
                     uniquer.add(name);
                     ++count;
                  }
               }
            }

            itemList = (List)history.get(strings[1]);
            if (itemList != null) {
               for(i = 0; i < itemList.size() && count < 10; ++i) {
                  String name = (String)itemList.get(i);
                  if (!uniquer.contains(name)) {
                     this.inputBox.addItem(name);
                     uniquer.add(name);
                     ++count;
                  }
               }
            }
         }

         // With no history at all, count is zero and only these two defaults appear.
         if (count < 10 && !uniquer.contains(strings[2])) {
            this.inputBox.addItem(strings[2]);
            ++count;
         }

         if (count < 10 && !uniquer.contains(strings[0])) {
            this.inputBox.addItem(strings[0]);
            ++count;
         }

      }
   }

   // Single-character strings get an extra XOR before the cyclic key is applied.
   private static char[] xorChars(String value) {
      char[] data = value.toCharArray();
      if (data.length == 1) {
         data[0] ^= 0x56;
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
               key = 60;
               break;
            case 1:
               key = 5;
               break;
            case 2:
               key = 36;
               break;
            case 3:
               key = 1;
               break;
            default:
               key = 86;
               break;
         }
         data[i] = (char)(data[i] ^ key);
      }

      return (new String(data)).intern();
   }
}
