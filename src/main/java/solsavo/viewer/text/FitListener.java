/*
 * Shows the StringTableView tool bar while the firing toggle button is selected and hides it
 * otherwise; the source must be a JToggleButton.
 */
package solsavo.viewer.text;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JToggleButton;

class FitListener implements ActionListener
{
    final StringTableView view;

    FitListener(StringTableView view) { this.view = view; }

    public void actionPerformed(ActionEvent e) {
        JToggleButton button = (JToggleButton) e.getSource();
        view.toolBar.setVisible(button.isSelected());
    }
}
