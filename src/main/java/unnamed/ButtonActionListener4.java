package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

/**
 * Action listener for the selection buttons.
 */

class ButtonActionListener4
    implements ActionListener
{
    /** Initializes the instance. */
    ButtonActionListener4(MainFrame frame)
    {
        this.frame = frame;
    }

    // javadoc is inherited
    public void actionPerformed(ActionEvent e)
    {
        AbstractButton b = (AbstractButton)e.getSource();
        if (frame.currentSelection == frame.buttonGroup.getSelection())
            return;
        BusyScope.startWait();
        frame.setFont(b.getName(), b.getText());
        BusyScope.endWait();
    }

    /** The connected main frame. */
    final MainFrame frame;
}
