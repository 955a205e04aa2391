package unnamed;

import javax.swing.JLabel;

/**
 * A heading label in a settings panel.
 */
public class TextLabel extends JLabel {
  public TextLabel(String text) {
    // A plain JLabel; only its type marks it as a heading.
    super(text);
  }
}
