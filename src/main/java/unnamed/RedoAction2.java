/*
 * Action that redoes on the outer Choice's undoManager, doing nothing unless the Choice is
 * editable and a redo is available.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RedoAction2 extends AbstractAction {

  final Choice outer;

  RedoAction2(Choice w) {
    super();
    this.outer = w;
  }

  @Override
  public void actionPerformed(ActionEvent ae) {
    if (outer.isEditable() &&
        outer.undoManager.canRedo()) {
      outer.undoManager.redo();
    }
  }

}
