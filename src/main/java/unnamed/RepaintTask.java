/*
 * Holds the arguments for one DocumentWindow.open call so it can run later as a Runnable,
 * optionally refreshing and repainting the active view first. The three constructors differ only
 * in which values they supply, and the row, column and depth indexes stay -1.
 */
package unnamed;

class RepaintTask implements Runnable
{
  private String label;
  private int startOffset;
  private int endOffset;
  private int rowIndex = -1;
  private int columnIndex = -1;
  private int depthIndex = -1;
  private int mode;
  private String message;
  private boolean repaintOnRun;
  private long timestamp;
  private int level;
  
  public RepaintTask(String label, int startOffset, int endOffset, int mode, String message, long timestamp, int level)
  {
    this.label = label;
    this.startOffset = startOffset;
    this.endOffset = endOffset;
    this.mode = mode;
    this.message = message;
    this.timestamp = timestamp;
    this.level = level;
  }
  
  public RepaintTask(String label, int startOffset, int endOffset, int mode, long timestamp) {
    this(label, startOffset, endOffset, mode, null, timestamp, -1);
  }
  
  /**
   * This form fixes mode at 7 and is the only constructor that can set repaintOnRun.
   */
  public RepaintTask(String label, int startOffset, int endOffset, boolean repaintOnRun, long timestamp, int level)
  {
    this(label, startOffset, endOffset, 7, null, timestamp, level);
    this.repaintOnRun = repaintOnRun;
  }
  
  public void run() {
    // Refresh and repaint run only when requested and when the active view reports needsRefresh,
    // and they happen before DocumentWindow.open.
    if ((repaintOnRun) && (MainFrame.activeView.needsRefresh)) {
      MainFrame.activeView.refresh();
      MainFrame.activeView.repaint();
    }
    
    DocumentWindow.open(label, startOffset, mode, MainFrame.getInstance(), endOffset, rowIndex, columnIndex, depthIndex, message, timestamp, level);
    
    // Label and message are cleared after the call, so running the task a second time passes null
    // for both.
    label = null;
    message = null;
  }
}
