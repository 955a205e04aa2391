package unnamed;

import java.io.File;

class FileOpenTask implements Runnable {
  private String path;

  public FileOpenTask(String path) {
    this.path = path;
  }
  
   public void run() {
    MainFrame.instance.openFile(new File(path), MainFrame.instance, false, true, true);
    ComponentReveal.reveal(MainFrame.instance.mainPanel);
    MainFrame.instance.mainPanel.repaint();
  }
  
 
  
}
