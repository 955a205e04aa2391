/*
 * Popup menu built from the given components and listener that, when hidden, revalidates and
 * repaints its TabStripPanel if that panel is selected and not pinned.
 */
package unnamed;

import java.awt.event.ActionListener;

class RevalidatingPanel extends ObjectPopupMenu {

  final TabStripPanel outer;

  RevalidatingPanel(TabStripPanel w, Object[] components, ActionListener listener) {
    super(components, listener);
    this.outer = w;
  }

  @Override
  public void setVisible(boolean val) {
    // The superclass hides the popup first, so the layout pass runs after it is gone.
    super.setVisible(val);
    if (!val &&
        outer.selected &&
        !outer.pinned) {
      outer.revalidate();
      outer.repaint();
    }
  }

}
