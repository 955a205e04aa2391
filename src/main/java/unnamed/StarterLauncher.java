/*
 * When run, creates the main window from the stored config, the command line current at that
 * moment and the given frame.
 */
package unnamed;

import javax.swing.JFrame;

class StarterLauncher implements Runnable {
   final AppConfig starter;
   final JFrame dummyFrame;

   StarterLauncher(AppConfig starter, JFrame dummyFrame) {
      this.starter = starter;
      this.dummyFrame = dummyFrame;
   }

   public void run() {
      new MainFrame(this.starter, CommandLine.current(), this.dummyFrame);
   }
}
