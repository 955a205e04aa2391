package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

public class LayoutConstants extends JMenu implements LevelControl {
   static final Dimension ZERO_SIZE = new Dimension(0, 0);
   public static int shortcutKeyMask = Toolkit
         .getDefaultToolkit().getMenuShortcutKeyMask();
   private int hideMask;
   private boolean hidden;
   private static String[] messages = new String[]{
         xorToString(xorToChars("")),
         xorToString(xorToChars("")),
         xorToString(xorToChars("")),
   };

   public void setSelected(boolean selected) {
      if (!selected || this.isEnabled()) {
         super.setSelected(selected);
      }
   }

   public Dimension getPreferredSize() {
      return !this.isVisible() ? ZERO_SIZE
            : super.getPreferredSize();
   }

   public ObjectMenuItem removeItem(Object userData) {
      int count = this.getItemCount();

      for (int i = 0; i < count; ++i) {
         JMenuItem item = this.getItem(i);

         if (item instanceof ObjectMenuItem
               && ((ObjectMenuItem) item).getUserData().equals(userData)) {
            this.remove(i);
            return (ObjectMenuItem) item;
         }
      }

      return null;
   }

   public boolean containsItem(Object userData) {
      int count = this.getItemCount();

      for (int i = 0; i < count; ++i) {
         JMenuItem item = this.getItem(i);

         if (item instanceof ObjectMenuItem
               && ((ObjectMenuItem) item).getUserData().equals(userData)) {
            return true;
         }
      }

      return false;
   }

   public void setItemText(Object userData, String text) {
      int count = this.getItemCount();

      for (int i = 0; i < count; ++i) {
         JMenuItem item = this.getItem(i);

         if (item instanceof ObjectMenuItem
               && ((ObjectMenuItem) item).getUserData().equals(userData)) {
            ((ObjectMenuItem) item).setText(text);
            break;
         }
      }

   }

   public LayoutConstants(String text) {
      this(65535, text, '\u0000', (String) null, false);
   }

   public LayoutConstants(int hideMask, String text, char mnemonic,
         String toolTip, boolean tearOff, Object[] items, ActionListener listener) {
      this(hideMask, text, mnemonic, toolTip, tearOff);
      if (items != null) {
         this.addItems(items, listener);
      }

   }

   public LayoutConstants(int hideMask, String text, char mnemonic,
         String toolTip, boolean tearOff, Object item, ActionListener listener) {
      this(hideMask, text, mnemonic, toolTip, tearOff);
      if (item != null) {
         this.addItem(item, listener);
      }

   }

   public LayoutConstants(int hideMask, String text, char mnemonic,
         String toolTip, boolean tearOff) {
      super(text, tearOff);
      this.hideMask = hideMask;
      if (mnemonic != 0) {
         this.setMnemonic(mnemonic);
      }

      if (toolTip != null) {
         this.setToolTipText(toolTip);
      }

   }

   public void addItem(Object item, ActionListener listener) {
      addItems(this, new Object[]{item}, listener, true);
   }

   public void addItem(Object item, ActionListener listener,
         boolean assignMnemonics) {
      addItems(this, new Object[]{item}, listener, assignMnemonics);
   }

   public void addItems(Object[] items, ActionListener listener) {
      addItems(this, items, listener, true);
   }

   public static void addItems(JComponent parent, Object[] items,
         ActionListener listener) {
      addItems(parent, items, listener, true);
   }

   public static void addItems(JComponent parent, Object[] items,
         ActionListener listener, boolean assignMnemonics) {
      boolean missingMnemonic = false;

      for (int index = 0; index < items.length; ++index) {
         if (items[index] == null) {
            parent.add(new JSeparator());
         } else if (items[index] instanceof JSeparator) {
            parent.add((JSeparator) items[index]);
         } else if (items[index] instanceof JMenuItem) {
            JMenuItem item = (JMenuItem) items[index];
            if (listener != null && !(item instanceof JMenu)) {
               item.addActionListener(listener);
            }

            parent.add(item);
            missingMnemonic |= item.getMnemonic() == 0;
         } else if (items[index] instanceof String) {
            // '~'-separated labels, each optionally followed by modifier
            // marks and an accelerator key; an empty label adds a separator.
            String spec = (String) items[index];
            int pos = 0;
            int length = spec.length();

            while (pos < length) {
               int end = spec.indexOf('~', pos);
               if (end == -1) {
                  end = length;
               }

               String label = spec.substring(pos, end);
               if (label.equals("")) {
                  pos += 3;
                  parent.add(new JSeparator());
                  continue;
               }

               pos = end + 1;
               char key = 0;
               int modifiers = 0;

               if (pos < length && spec.charAt(pos) != '~') {
                  key = spec.charAt(pos);
                  if (key == '^') {
                     modifiers |= shortcutKeyMask;
                     key = spec.charAt(++pos);
                  }

                  if (key == '%') {
                     modifiers |= 8;
                     key = spec.charAt(++pos);
                  }

                  if (key == '!') {
                     modifiers |= 1;
                     key = spec.charAt(++pos);
                  }
                  pos += 2;
               }

               MaskedMenuItem menuItem = new MaskedMenuItem(label);
               if (key != 0) {
                  if (key >= 49 && key <= 57) {
                     menuItem.setAccelerator(KeyStroke
                           .getKeyStroke(112 + key - 49, modifiers));
                  } else if (key == 48) {
                     menuItem.setAccelerator(KeyStroke.getKeyStroke(122,
                           modifiers));
                  } else {
                     menuItem.setAccelerator(KeyStroke
                           .getKeyStroke(key, modifiers));
                  }
               }

               menuItem.addActionListener(listener);
               parent.add(menuItem);
               missingMnemonic |= menuItem.getMnemonic() == 0;
               ++pos;
            }
         }
      }

      boolean[] used = new boolean[256];
      int count = itemCountOf(parent);

      for (int i = 0; i < count; ++i) {
         Component component = getItemAt(parent, i);
         if (component != null && component instanceof JMenuItem) {
            int mnemonic = ((JMenuItem) component).getMnemonic();
            if (mnemonic < 256 && mnemonic != 0) {
               markMnemonic(used, mnemonic);
            }
         }
      }

      if (assignMnemonics && missingMnemonic) {
         // First pass tries upper case letters only, second also lower case.
         for (int pass = 0; pass < 2; ++pass) {
            nextItem:
            for (int i = 0; i < count; ++i) {
               Component component = getItemAt(parent, i);
               if (component != null
                     && component instanceof JMenuItem) {
                  JMenuItem item = (JMenuItem) component;
                  if (item.getMnemonic() == 0) {
                     String text = item.getText();
                     int length = text.length();
                     if (length != 0) {
                        for (int mode = 0; mode <= pass; ++mode) {
                           for (int c = 0; c < length; ++c) {
                              char ch = text.charAt(c);
                              if (ch < 256 && !used[ch]
                                    && (ch >= 65 && ch <= 90 || mode == 1
                                          && ch >= 97 && ch <= 122)) {
                                 item.setMnemonic(ch);
                                 markMnemonic(used, ch);
                                 continue nextItem;
                              }
                           }
                        }

                        if (pass == 1) {
                           System.err.println(messages[1]
                                 + text
                                 + messages[2]);
                           Thread.dumpStack();
                        }
                     }
                  }
               }
            }
         }
      }

   }

   private static int itemCountOf(JComponent parent) {
      if (parent instanceof JMenu) {
         return ((JMenu) parent).getItemCount();
      } else if (parent instanceof JPopupMenu) {
         return parent.getComponentCount();
      } else {
         System.err.println(messages[0]);
         Thread.dumpStack();
         return 0;
      }
   }

   private static Component getItemAt(JComponent parent, int index) {
      return parent instanceof JMenu ? ((JMenu) parent)
            .getItem(index) : parent.getComponent(index);
   }

   private static void markMnemonic(boolean[] used, int mnemonic) {
      used[mnemonic] = true;
      if (97 <= mnemonic && mnemonic <= 122) {
         used[mnemonic + 65 - 97] = true;
      } else if (65 <= mnemonic && mnemonic <= 90) {
         used[mnemonic + 97 - 65] = true;
      }
   }

   public static void applyHideMask(JMenu menu, int level) {
      for (int i = menu.getMenuComponentCount() - 1; i >= 0; --i) {
         Component component = menu.getMenuComponent(i);
         if (component instanceof LevelControl) {
            ((LevelControl) component).setLimit(level);
         }
      }

      menu.revalidate();
   }

   public static void applyHideMask(JMenuBar bar, int level) {
      for (int i = bar.getComponentCount() - 1; i >= 0; --i) {
         Component component = bar.getComponent(i);
         if (component instanceof LevelControl) {
            ((LevelControl) component).setLimit(level);
         }
      }

      bar.revalidate();
   }

   public void setLevel(int level) {
      this.hideMask = level;
   }

   public int getLevel() {
      return this.hideMask;
   }

   public void setLimit(int level) {
      this.hidden = (level & this.hideMask) == 0;
   }

   public boolean isVisible() {
      return !this.hidden && super.isVisible();
   }

   public boolean isEnabled() {
      return !this.hidden && super.isEnabled();
   }

   private static char[] xorToChars(String value) {
      char[] chars = value.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 61;
      }

      return chars;
   }

   private static String xorToString(char[] chars) {
      int length = chars.length;

      for (int i = 0; length > i; ++i) {
         chars[i] = (char) (chars[i] ^ (switch (i % 5) {
         case 0 -> 67;
         case 1 -> 83;
         case 2 -> 113;
         case 3 -> 71;
         default -> 61;
         }));
      }

      return new String(chars).intern();
   }
}
