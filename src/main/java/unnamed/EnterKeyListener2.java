/*
 * When Enter is pressed on the project tree, opens each selected tree path through
 * MainFrame.openTreePath. Other keys are ignored.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.tree.TreePath;

//----------------------------------------------------------------------------
class EnterKeyListener2 extends KeyAdapter {
//----------------------------------------------------------------------------

  final MainFrame frame;

  //--------------------------------------------------------------------------

  EnterKeyListener2(MainFrame frame) {
    this.frame = frame;
  }

  //--------------------------------------------------------------------------

  @Override
  public void keyPressed(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
      TreePath[] selected = frame.projectTree.getSelectionPaths();
      // JTree returns null rather than an empty array when nothing is selected.
      if (selected == null)
        return;

      // Each path is opened in selection order, one call per path.
      for (int i = 0; i < selected.length; i++)
        MainFrame.openTreePath(frame, selected[i]);
    }
  }

//----------------------------------------------------------------------------
}
