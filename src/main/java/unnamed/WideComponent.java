/*
 * List whose preferred width is at least 15 line heights of its font; the height and any larger
 * width come from the superclass.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;

class WideComponent extends InsertionList {

  final ItemListDialog owner;

  WideComponent(ItemListDialog c) {
    super();
    this.owner = c;
  }

  @Override
  public Dimension getPreferredSize() {
    Dimension d = super.getPreferredSize();

    Font font = getFont();
    if (font != null) {
      FontMetrics fm = getFontMetrics(font);
      // A 16 px line height sets a minimum of 240 px, and a null font keeps the superclass size.
      if (d.width < fm.getHeight() * 15) {
        d.width = fm.getHeight() * 15;
      }
    }

    return d;
  }

}
