/*
 * Forwards each action event's command string, together with the MainFrame given at construction,
 * to the static MainFrame.dispatchCommand for handling.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionCommandListener implements ActionListener {
   final MainFrame appContext;

   ActionCommandListener(MainFrame appContext) {
      this.appContext = appContext;
   }

   public void actionPerformed(ActionEvent event) {
      MainFrame.dispatchCommand(event.getActionCommand(), this.appContext);
   }
}
