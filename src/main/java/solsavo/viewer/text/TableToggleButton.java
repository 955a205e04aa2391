/*
 * A toggle button bound to a StringTableView and drawn with that class's shared static border.
 */
package solsavo.viewer.text;

import javax.swing.JToggleButton;
import javax.swing.border.Border;

class TableToggleButton extends JToggleButton
{
    final StringTableView view;
    TableToggleButton(StringTableView view) { this.view = view; }
    public Border getBorder() { return StringTableView.border; }
}
