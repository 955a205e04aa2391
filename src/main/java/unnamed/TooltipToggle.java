package unnamed;

import java.awt.Component;
import java.awt.event.MouseEvent;

/**
* A toggle button whose tooltip text depends on its selection state
 *
 */
class TooltipToggle extends IconToggleButton {

  final MainFrame mainFrame;
  private static String[] strings = {decode(encode("")), decode(encode(""))};

TooltipToggle(MainFrame mainFrame,
  ItemData front, ItemData back, Component parent) {
    super(front, back, parent);
    this.mainFrame = mainFrame;
  }

  @Override
  public String getToolTipText(MouseEvent e) {
    return isSelected()? strings[1] : strings[0];
  }

  private static char[] encode(String a) {
    char[] chars = a.toCharArray(); if (chars.length == 1) {chars[0] ^= '\007';}
    return chars;
  }

  private static String decode(char[] chars) {
    for (int a = 0, b = chars.length; a < b; a++) {
      chars[a] = (char) ((int) chars[a] ^ (int) "\u00049gg\u0007".charAt(a % "\u00049gg\u0007".length()));
    }
    return new String(chars).intern();
  }

}
