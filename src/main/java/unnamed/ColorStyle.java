/*
 * Fixed style definition: the constructor sets the name, suffix, description, two mnemonic chars
 * and a background of RGB 140, 140, 225 from the labels table. Formatting goes to TextHelper, and
 * both service accessors go to SingletonFlags.getInstance. The description is shown only when
 * settings flag 63 is set.
 */
package unnamed;

import java.awt.Color;

class ColorStyle extends BaseStyle
 {
  public ColorStyle ()
   {
    super (null);
    // Per this constructor, labels[0] is the name, labels[1] the suffix and labels[2] the
    // description.
    name = labels [0];    
    enabled = true;
    visible = true;
    description = labels [2];
    suffix = labels [1];
    mnemonic = 'O';
    separator = 'o';
    background = new Color (140, 140, 225);
   }
  
  protected String formatValue (SettingsStore gs, byte[] area, int a, String theString)
   { return TextHelper.format (gs, area, a, theString); }
  
  /**
   * When flag 63 is clear this returns null rather than the description, so callers must allow for
   * null.
   */
  public String getDescription (SettingsStore gs)
   { return gs.hasFlag (63) ? description : null; }
  
  /**
   * This and getProvider make the same getInstance call, so the decoder and the icon factory come
   * from one source.
   */
  public BlockDecoder getService () { return SingletonFlags.getInstance (); }
  
  public IconFactory getProvider () { return SingletonFlags.getInstance (); }
  
  private static String[] labels = new String[]
   { xorDecode (toXorChars ("")), xorDecode (toXorChars ("")), xorDecode (toXorChars ("")) };

  /**
   * Copies the string to a char array and XORs a lone character with the fifth-slot key; longer
   * strings are left as they are.
   */
  private static char[] toXorChars (String string) { char[] chars = string.toCharArray (); if (chars.length == 1) chars[0] ^= 47; return chars; }

  /**
   * XORs each character in place with one of five keys chosen by its index modulo 5, then interns
   * the result.
   */
  private static String xorDecode (char[] chars)
   {
    for (int i = 0, mm = chars.length; i < mm; i++)
     {
      char c = chars[i];
      switch (i % 5)
       {
        case 0: c ^= 36; break;
        case 1: c ^= 55; break;
        case 2: c ^= 56; break;
        case 3: c ^= 86; break;
        default: c ^= 47; break;
       }
      chars[i] = c;
     }
    return new String (chars).intern ();
   }
 }
