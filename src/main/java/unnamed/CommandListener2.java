/*
 * Reacts to one expected action command on an ItemSelectorPanel. It applies the panel's selected
 * context and then passes the panel, with 0, to setFrame on the debug host's current target.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that starts a task runner of the panel when its action is received.
 */
class CommandListener2 implements ActionListener {
  final ItemSelectorPanel panel;

  private static String expectedCommand =  (CommandListener2.decodeString(CommandListener2.xorInput("")  ));
  
  CommandListener2(ItemSelectorPanel panel) {
    this.panel = panel;
  }
  
  public void actionPerformed(ActionEvent ev) {
    // check that the right action was called
    if (!ev.getActionCommand()
        .equals(expectedCommand))
      return;
     
    // While rebuildingContexts is set, the event is ignored: no context is applied and no target
    // is called.
    if (panel.rebuildingContexts) return;
    panel.applySelectedContext();
    final ViewerHandler dialog = panel.debugHost.getTarget();
    // With no target, the context has still been applied; only setFrame is skipped.
    if(dialog == null) return;
    dialog.setFrame(panel, 0);
  }
  
  private static char[] xorInput(String str){
    final char[] c = str.toCharArray();
    if(c.length == 1){
      c[0] ^= 'r';
    }
    return c;
  }
  
  private static String decodeString(final char[] e){
    final int l = e.length;
    for(int i = 0; i<l; ++i){
      e[i] ^= (char)((i%5) == 0 ? 'q' : (i%5) == 1 ? '\030' : (i%5) == 2 ? 'X' : (i%5) == 3 ? 'a' : 'r');
    }
    return new String(e).intern();  
  }
}
