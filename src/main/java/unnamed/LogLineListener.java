/*
 * Maps each line through the active handler's lookupEditor. Style bit 2 drops the line; otherwise
 * the name is written to the output with flags 3 plus 16 when bit 1 is set, or plus 8 when it is
 * clear.
 */
package unnamed;

class LogLineListener implements StringCallback
 {
  LogLineListener (MainFrame mainFrame)
   {
    this.mainFrame = mainFrame;
   }
  
  public void accept (String line)
   {
    if (mainFrame.getActiveHandler () == null) return;
    // The active handler must be a Globals, or the cast throws ClassCastException.
    NamedIndex tr = ((Globals) mainFrame.getActiveHandler ()).lookupEditor (line);
    int style = tr.index;
    if ((style & 2) != 0) return;
    MainFrame.appendOutput (tr.name + "\n", 3 | (((style & 1) != 0)
     ? 16 : 8));
   }
  
 final MainFrame mainFrame;
 }
