/*
 * A text field that paints its text in a color from ColorUtil.blend, which combines the inherited
 * foreground, the background and the two colors given to the constructor.
 */
package unnamed;

import java.awt.Color;

import javax.swing.JTextField;

public class ColorBlendTextField extends JTextField {
  private Color fromColor, toColor, blendedColor;

  public ColorBlendTextField(String text, Color fromColor, Color toColor) {
    super(text);
    this.fromColor = fromColor;
    this.toColor = toColor;
  }

  @Override
  public void updateUI() {
    super.updateUI();
    blendedColor = null;
  }

  @Override
  public Color getForeground() {
    // The blend is cached, and only updateUI clears the cache, so it is rebuilt after a
    // look-and-feel change. A null foreground or background is returned without caching.
    if (blendedColor == null) {
      Color fg = super.getForeground();
      Color bg = getBackground();
      if (fg == null || bg == null) return fg;
      blendedColor = ColorUtil.blend(fg, bg, fromColor, toColor);
    }
    return blendedColor;
  }
}
