/*
 * Shows the window's popup at the mouse position on whichever of press or release is the
 * platform's popup trigger. A trigger on press sets popupPressed, and that flag then keeps a
 * trigger on release from showing the popup a second time.
 */
package unnamed;

import flgl.gui_util.PopupTest;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PopupMouseAdapter2 extends MouseAdapter
 {
  PopupMouseAdapter2 (DocumentWindow v) { this.documentWindow = v; }
  
  public void mousePressed (MouseEvent e)
   { if (PopupTest.isPopupTrigger (e))
    {
     // Set before the popup is shown, so the following release is already marked as handled.
     documentWindow.popupPressed = true;
     documentWindow.showPopup (e.getX (), e.getY ());
    }
   }
  
  public void mouseReleased (MouseEvent e)
   { if (PopupTest.isPopupTrigger (e) && !documentWindow.popupPressed)
    documentWindow.showPopup (e.getX (), e.getY ()); }
  
 final DocumentWindow documentWindow;
 }
