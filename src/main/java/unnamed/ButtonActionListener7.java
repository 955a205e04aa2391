/*
 * Turns a button's action command into a window mode change. The command is compared with two
 * entries of a static string table, and the match calls either convertToExternal or
 * convertToInternal on the ManagedWindow passed in.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//----------------------------------------------------------------------------
class ButtonActionListener7 implements ActionListener {
//----------------------------------------------------------------------------

  final ManagedWindow window;

  //--------------------------------------------------------------------------

  ButtonActionListener7(ManagedWindow window) {
    this.window = window;
  }

  //--------------------------------------------------------------------------

  public void actionPerformed(ActionEvent e) {
    String command = e.getActionCommand();

    // The second table entry is tested before the first. A command that matches neither does
    // nothing.
    if (command.equals(strings[1]))
      window.convertToExternal();
    else if (command.equals(strings[0]))
      window.convertToInternal();
  }

  //--------------------------------------------------------------------------

  private static String[] strings =
  {
    xorDecode(xorPrepare("")),
    xorDecode(xorPrepare(""))
  };

  /**
   * Only a one-character input is changed here, by XORing that character with 100 before xorDecode
   * runs. Inputs of any other length pass through as they are.
   */
  private static char[] xorPrepare(String s) {
    char[] chars = s.toCharArray();
    if(chars.length == 1) { chars[0] ^= 100; }
    return chars;
  }

  // XORs each char with a five-value repeating key.
  private static String xorDecode(char[] encoded) {
    int i = 0;
    char[] key = {102, 81, 103, 123, 100};
    for(int len = encoded.length; i < len; i++) {
      encoded[i] = (char)(encoded[i] ^ key[i % 5]);
    }
    // The decoded text is interned, so equal table entries share one instance. The equals checks
    // in actionPerformed still compare by content.
    return new String(encoded).intern();
  }

//----------------------------------------------------------------------------
}
