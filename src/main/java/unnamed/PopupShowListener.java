/*
 * Shows the DetailsPanel's context menu directly below the component that fired the action.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PopupShowListener implements ActionListener {
  final DetailsPanel cache;

  PopupShowListener(DetailsPanel z) {
    cache = z;
  }
  public void actionPerformed(ActionEvent ev) {
    // show list.. just below..
    java.awt.Component c = (java.awt.Component) ev.getSource();
    java.awt.Dimension sz = c.getSize();
    // The offset (0, height) puts the menu at the component's bottom-left corner; for a
    // 24-pixel-high button that is y 24.
    cache.contextMenu.show(c, 0, sz.height);
  }
} // class PopupShowListener
