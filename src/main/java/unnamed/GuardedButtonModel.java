/*
 * A button model for the editor's button. While the editor has changes and its window lacks focus,
 * it times each press and arms the button if the release comes within 500 ms.
 */
package unnamed;

import javax.swing.DefaultButtonModel;
import javax.swing.SwingUtilities;

//----------------------------------------------------------------------------
class GuardedButtonModel extends DefaultButtonModel {
//----------------------------------------------------------------------------

  final EditorCallback editor;
  /**
   * Time in milliseconds of the last press that met the guard above. Other presses leave it as it
   * was.
   */
  private long pressedAt;

  //--------------------------------------------------------------------------

  GuardedButtonModel(EditorCallback editor) {
    this.editor = editor;
  }

  //--------------------------------------------------------------------------

  @Override
  public void setPressed(boolean b) {
    // A quick press and release while the window is unfocused still arms the button.
    if (editor.hasChanges() && b != this.isPressed() &&
        !SwingUtilities.getWindowAncestor(editor).isFocused())
      if (b)
        pressedAt = System.currentTimeMillis();
      else if (System.currentTimeMillis()-pressedAt < 500)
        setArmed(true);

    // Arming must happen before this call. DefaultButtonModel fires its action on release only
    // when the button is armed.
    super.setPressed(b);
  }

//----------------------------------------------------------------------------
}
