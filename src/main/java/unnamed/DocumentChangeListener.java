/*
 * Runs the search panel's search again each time text is inserted into or removed from the watched
 * document. Attribute-only changes, which arrive through changedUpdate, are ignored.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

//----------------------------------------------------------------------------
class DocumentChangeListener implements DocumentListener {
//----------------------------------------------------------------------------

  final SearchPanel panel;

  //--------------------------------------------------------------------------

  DocumentChangeListener(SearchPanel panel) {
    this.panel = panel;
  }

  //--------------------------------------------------------------------------

  public void changedUpdate (DocumentEvent e) {}
  /**
   * Every single insertion, such as each typed key, starts its own search.
   */
  public void insertUpdate  (DocumentEvent e) { panel.search(); }
  public void removeUpdate  (DocumentEvent e) { panel.search(); }

//----------------------------------------------------------------------------
}
