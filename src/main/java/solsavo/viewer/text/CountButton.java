/*
 * A JButton carrying the scroll step that ButtonActionListener applies, drawn with
 * StringListView's shared static border.
 */
package solsavo.viewer.text;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.border.Border;

class CountButton extends JButton
{
    public int increment;
    public CountButton(Icon icon, int increment) {
        super(icon);
        this.increment = increment;
    }
    public Border getBorder() { return StringListView.border; }
}
