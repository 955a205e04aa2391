package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionCommandListener implements ActionListener {
   final AppContext appContext;

   ActionCommandListener(AppContext appContext) {
      this.appContext = appContext;
   }

   public void actionPerformed(ActionEvent event) {
      AppContext.dispatchCommand(event.getActionCommand(), this.appContext);
   }
}
