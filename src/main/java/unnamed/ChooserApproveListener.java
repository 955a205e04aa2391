/*
 * Saves the default project to the file picked in a chooser dialog once the expected command
 * arrives. The file passes three checks in order, and each can abort: a null check,
 * ProjectFileGuard's root check and MessageDialog's file confirmation. Only after saveAs reports
 * success is the file stored in Project.pendingFile and the dialog hidden.
 */
package unnamed;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class ChooserApproveListener implements ActionListener {
  final FileChooserDialog chooser;
  final Project defaultProject;
  
  final Frame frame;

  static String expectedCommand =  (ChooserApproveListener.decodeString(ChooserApproveListener.xorInput("") ));
  
  ChooserApproveListener(FileChooserDialog chooser, Project defaultProject,
      Frame frame) {
    this.chooser = chooser;
    this.defaultProject = defaultProject;
    this.frame = frame;
  }
  public void actionPerformed(ActionEvent ev) {
    if (ev.getActionCommand()
        .equals(expectedCommand)) {
      java.io.File file = chooser.getSelectedFile();
      if (file == null) return;
      if(!ProjectFileGuard.confirmInsideRoot(chooser, file)) return;
      // maybe confirm..
      if (!MessageDialog.confirmFileAction(chooser, file))
        return;
      // On a failed save the dialog stays visible and pendingFile keeps its previous value.
      if (defaultProject.saveAs(file
                             , frame)) {
        Project.pendingFile = file;
        chooser.setDialogVisible(false);
      }
    } 
  } // actionPerformed
  
  private static char[] xorInput(String str){
    final char[] c = str.toCharArray();
    if(c.length == 1){
      c[0] ^= 'N';
    }
    return c;
  }
  
  private static String decodeString(final char[] e){
    final int l = e.length;
    for(int i = 0; i<l; ++i){
      e[i] ^= (char)((i%5) == 0 ? 'x' : (i%5) == 1 ? 'M' : (i%5) == 2 ? '5' : (i%5) == 3 ? 'I' : 'N');
    }
    return new String(e).intern();  
  }
}
