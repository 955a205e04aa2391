/*
 * Builds toolbar widgets: icons loaded through the image cache from the data directory, an
 * overflow bar made from two of them, and an always-on-top toggle. Names come from the labels
 * table, built once when the class loads.
 */
package unnamed;

import java.awt.Component;
import java.io.File;

public class ButtonFactory
 {
  public static FileIcon2 loadIcon (String basename)
   {
    // The base name is resolved against the data directory before the cache loads it.
    return ImageCache.loadImage (new File (PathSetup.getDataDir (), basename));
   }
   
  public static OverflowBar createIcons ()
   {
    // labels[1] gives the first icon and labels[0] the second.
    return new OverflowBar (loadIcon (labels [1]), loadIcon (labels [0]));
   }
  
  public static IconToggleButton createToggle (Component c)
   {
    // The toggle gets one icon for the always-on-top kind and one for the not-on-top kind, both
    // from FileIcon.forKind with the same sizing arguments.
    IconToggleButton wt = new TooltipToggle2 (FileIcon.forKind (TypeKind.ALWAYS_ON_TOP, 10, 0),
     FileIcon.forKind (TypeKind.NOT_ALWAYS_ON_TOP, 10, 0), c);
    wt.setToolTipText ("");
    // labels[2] is the action command, so listeners can tell this toggle's events apart.
    wt.setActionCommand (labels [2]);
    return wt;
   }
  
  private static String[] labels = new String[]
   { xorDecode (toXorChars ("")), xorDecode (toXorChars ("")), xorDecode (toXorChars ("")) };

  /**
   * Copies the string to a char array and XORs a lone character with the fifth-slot key; longer
   * strings are left as they are.
   */
  private static char[] toXorChars (String string) { char[] chars = string.toCharArray (); if (chars.length == 1) chars[0] ^= 41; return chars; }

  /**
   * XORs each character in place with one of five keys chosen by its index modulo 5, then interns
   * the result so equal labels share one String.
   */
  private static String xorDecode (char[] chars)
   {
    for (int i = 0, mm = chars.length; i < mm; i++)
     {
      char c = chars[i];
      switch (i % 5)
       {
        case 0: c ^= 126; break;
        case 1: c ^= 26; break;
        case 2: c ^= 93; break;
        case 3: c ^= 39; break;
        default: c ^= 41; break;
       }
      chars[i] = c;
     }
    return new String (chars).intern ();
   }
 }
