/*
 * Closes the message dialog when one of its buttons fires, storing that button's position in
 * dialog.buttons as the selection.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TabSelectListener
    implements ActionListener
{
    final MessageDialog dialog;

    TabSelectListener(MessageDialog messagedialog)
    {
        dialog = messagedialog;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        Object source = actionevent.getSource();
        // Buttons are matched by identity. Example: the third button sets selection to 2. A source
        // not among the buttons changes nothing.
        for(int i = 0; i < dialog.buttons.getComponentCount(); i++)
            if(dialog.buttons.getComponent(i) == source)
            {
                dialog.selection = i;
                dialog.setVisible(false);
                break;
            }

    }
}
