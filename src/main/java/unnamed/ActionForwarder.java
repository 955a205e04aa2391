package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Forwards the action to the main frame. */
class ActionForwarder implements ActionListener  {

    /** Owning session. */
    final DocumentWindow window;

    /** Creates the action forwarder.
        @param window owning session.
    */
    ActionForwarder(DocumentWindow window)  {
        this.window = window;
    }

    /** Receives an event from the component that it has been listening to.
        @param event The event.
    */
    public void actionPerformed(ActionEvent event)  {

        // Get the help page for this action.
        MainFrame.getInstance().showHelpPage(event.getActionCommand(), window.view);

    }

}
