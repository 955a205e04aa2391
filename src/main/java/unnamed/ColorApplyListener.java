/*
 * When an action fires, copies the chooser's current colour into the static
 * ColorPicker.selectedColor that ColorPicker shares.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//----------------------------------------------------------------------------
class ColorApplyListener implements ActionListener {
//----------------------------------------------------------------------------

  public void actionPerformed(ActionEvent e) {
    ColorPicker.selectedColor = ColorPicker.chooser.getColor();
  }

//----------------------------------------------------------------------------
}
