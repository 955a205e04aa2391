/*
 * Routes button clicks for a StringListView. A CountButton moves the view's scroll bar by that
 * button's own increment; any other source is treated as a toggle button whose selection shows or
 * hides the view's tool bar.
 */
package solsavo.viewer.text;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JToggleButton;

class ButtonActionListener implements ActionListener
{
    final StringListView view;

    ButtonActionListener(StringListView view) { this.view = view; }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source instanceof CountButton) {
            CountButton button = (CountButton) source;
            view.scrollBar.setValue(
                view.scrollBar.getValue() + button.increment);
        }
        else {
            // A source that is neither a CountButton nor a JToggleButton throws ClassCastException
            // here.
            JToggleButton button = (JToggleButton) source;
            view.toolBar.setVisible(button.isSelected());
        }
    }
}
