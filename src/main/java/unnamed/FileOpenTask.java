/*
 * Runnable that opens the file at path through MainFrame, then reveals and repaints the main
 * panel.
 */
package unnamed;

import java.io.File;

class FileOpenTask implements Runnable {
  private String path;

  public FileOpenTask(String path) {
    this.path = path;
  }
  
   public void run() {
    MainFrame.openFile(new File(path));
    ComponentReveal.reveal(MainFrame.instance.mainPanel);
    MainFrame.instance.mainPanel.repaint();
  }
  
 
  
}
