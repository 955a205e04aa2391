/*
 * Window listener for MainFrame. On closing it yields the current thread and then asks the frame
 * to exit. On activation in full-screen mode it schedules a StartupThread on the event dispatch
 * thread.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

class ThreadOwner extends WindowAdapter {
   final MainFrame mainFrame;

   ThreadOwner(MainFrame mainFrame) {
      super();
      this.mainFrame = mainFrame;
   }

   public void windowClosing(WindowEvent event) {
      Thread.currentThread();
      Thread.yield();
      this.mainFrame.requestExit();
   }

   public void windowActivated(WindowEvent event) {
      if (MainFrame.fullScreen) {
         SwingUtilities.invokeLater(new StartupThread(this));
      }

   }
}
