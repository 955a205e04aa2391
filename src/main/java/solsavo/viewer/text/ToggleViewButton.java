/*
 * A toggle button bound to a StringListView and drawn with that class's shared static border.
 */
package solsavo.viewer.text;

import javax.swing.JToggleButton;
import javax.swing.border.Border;

class ToggleViewButton extends JToggleButton
{
    final StringListView view;
    ToggleViewButton(StringListView view) { this.view = view; }
    public Border getBorder() { return StringListView.border; }
}
