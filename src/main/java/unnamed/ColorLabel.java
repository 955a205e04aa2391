package unnamed;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JLabel;

/**
 * Shows the custom colour chosen in a FieldEditor when no named choice is selected.
 */
class ColorLabel extends JLabel {
  final FieldEditor owner;

  ColorLabel(FieldEditor owner, String text) {
    super(text);
    this.owner = owner;
  }

  public void paintComponent(Graphics g) {
    // With a zero top byte the label shows its text. Otherwise Color(int) ignores that byte and
    // paints the low 24 bits as an RGB colour.
    if ((owner.state & 0xFF000000) == 0) {
      super.paintComponent(g);
      return;
    }
    g.setColor(new Color(owner.state));
    g.fillRect(2, 2, getWidth() - 4, getHeight() - 4);
  }
}
