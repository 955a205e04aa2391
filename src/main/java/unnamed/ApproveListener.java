/*
 * Opens the file chosen in the main frame's chooser when the approve command arrives. The file may
 * first go through FileUtils.resolveFile. DocumentWindow.openFile then receives its path, the
 * chooser's selected index and a flag mask, and the chooser is hidden only after a successful
 * open.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

/**
 * Action listener for the file chooser of the main frame.
 */
class ApproveListener implements ActionListener {
  final MainFrame mainFrame;

  private static String[] encodedStrings =
  {
    (ApproveListener.decodeString(ApproveListener.xorInput("")))
    , (ApproveListener.decodeString(ApproveListener.xorInput("")))
  };
  
  ApproveListener(MainFrame mainF) {
    mainFrame = mainF;
  }

  public void actionPerformed(ActionEvent e) {
    if (e.getActionCommand().equals(encodedStrings[0])) {
      File file = mainFrame.fileChooser.getSelectedFile();
      if (mainFrame.fileChooser.getSelectedCommand()
          .equals(encodedStrings[1]))
        file = FileUtils.resolveFile(file);
      int fileType = mainFrame.fileChooser.getSelectedIndex();
      // Stops on a null file, whether nothing was selected or resolveFile returned null, and also
      // stops when openFile returns null. The mask is 1|2 = 3, or 1|4|2 = 7 when the chooser
      // command equals encodedStrings[1].
      if ((file == null)
          || DocumentWindow.openFile(file.getAbsolutePath()
                              ,
                              fileType
                              ,
                              1 |
                              (mainFrame.fileChooser.getSelectedCommand()
                                      .equals(encodedStrings[1]) ?
                               4 : 0) |
                              2
                              ,
                              mainFrame.fileChooser
                              , 0L)
              == null) return;
      // The chooser stays open when getLevel reports true.
      if (!mainFrame.fileChooser.getLevel())
        mainFrame.fileChooser.setDialogVisible(false);
    }
  }
  
  private static char[] xorInput(String str){
    final char[] c = str.toCharArray();
    if(c.length == 1){
      c[0] ^= 'l';
    }
    return c;
  }
  
  private static String decodeString(final char[] e){
    final int l = e.length;
    for(int i = 0; i<l; ++i){
      e[i] ^= (char)((i%5) == 0 ? 'Q' : (i%5) == 1 ? '&' : (i%5) == 2 ? '\04' : (i%5) == 3 ? '^' : 'l');
    }
    return new String(e).intern();  
  }
}
