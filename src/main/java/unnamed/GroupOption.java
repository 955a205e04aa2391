/*
 * One choice for an ItemEditorWindow, tagged with a kind code. Kinds 0, 1 and 2 display as fixed
 * labels from the static table. Every other kind displays as a table prefix followed by its text.
 * Sorting orders kind-3 options by text, and any other pair compares as equal.
 */
package unnamed;

//----------------------------------------------------------------------------
public class GroupOption implements Comparable {
//----------------------------------------------------------------------------

  public int kind;
  public String text;
  public boolean isDefault;

  final ItemEditorWindow window;

  //--------------------------------------------------------------------------

  public GroupOption(ItemEditorWindow window, String text, int kind) {
    this.window = window;
    this.text = text;
    this.kind = kind;
    // Only a kind-3 option whose text equals the first table entry is marked as the default.
    isDefault = (kind == 3) && text.equals(strings[0]);
  }

  //--------------------------------------------------------------------------

  public int compareTo(Object o) {
    GroupOption that = (GroupOption)o;

    // Any pair that includes a non-3 kind returns 0, so such options have no order among
    // themselves or against kind-3 options.
    if (kind == 3 && that.kind == 3)
      return text.compareTo(that.text);
    else
      return 0;
  }

  //--------------------------------------------------------------------------

  @Override
  public String toString() {
    if (kind == 0) return strings[4];
    if (kind == 1) return strings[1];
    if (kind == 2) return strings[2];
    // Reached for kind 3 and for any value other than 0, 1 or 2.
    return strings[3] + text;
  }

  //--------------------------------------------------------------------------

  private static String[] strings =
  {
    xorDecode(xorPrepare("")),
    xorDecode(xorPrepare("")),
    xorDecode(xorPrepare("")),
    xorDecode(xorPrepare("")),
    xorDecode(xorPrepare(""))
  };

  /**
   * Only a one-character input is XORed, with 27.
   */
  private static char[] xorPrepare(String s) {
    char[] chars = s.toCharArray();
    if(chars.length == 1) { chars[0] ^= 27; }
    return chars;
  }

  // XORs each char with a five-value repeating key.
  private static String xorDecode(char[] encoded) {
    int i = 0;
    char[] key = {4, 73, 23, 104, 27};
    for(int len = encoded.length; i < len; i++) {
      encoded[i] = (char)(encoded[i] ^ key[i % 5]);
    }
    return new String(encoded).intern();
  }

//----------------------------------------------------------------------------
}
