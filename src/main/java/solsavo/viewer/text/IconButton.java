package solsavo.viewer.text;

import javax.swing.Icon;
import javax.swing.JToggleButton;
import javax.swing.border.Border;

class IconButton extends JToggleButton
{
    public IconButton(Icon icon) { super(icon); }
    public Border getBorder() { return StringListView.border; }
}
