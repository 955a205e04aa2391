/*
 * A toggle button whose border is always StringTableView's shared static border.
 */
package solsavo.viewer.text;

import javax.swing.Icon;
import javax.swing.JToggleButton;
import javax.swing.border.Border;

class FitButton extends JToggleButton
{
    public FitButton(Icon icon) { super(icon); }
    public Border getBorder() { return StringTableView.border; }
}
