package unnamed;

import java.awt.Component;

import javax.swing.JScrollPane;

/**
 * A scroll pane around a list or text component of a dialog.
 */
public class ListScrollPanel extends JScrollPane {
  /**
   * The view is set at construction, and scroll bars show only as needed.
   */
  public ListScrollPanel(Component view) {
    super(view);
  }
}
