package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;

class DeiconifyRelayoutListener extends WindowAdapter
 {
  public void windowDeiconified (WindowEvent e)
   {
    JFrame f = (JFrame) e.getSource ();
    
    //  Lay the frame out again once it is restored from an icon.
    //
    f.doLayout ();
    ((JComponent)((JFrame) e.getSource ()).getContentPane ()).revalidate ();
   }
 }
