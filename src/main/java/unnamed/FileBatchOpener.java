/*
 * Opens a list of files one at a time. Because it passes itself as the callback to
 * DocumentWindow.openFileWithOptions, each notifyState call opens the file at index and advances
 * index. files must be set before the first call, and it becomes null when the batch ends.
 */
package unnamed;

import java.io.File;
import java.util.List;

/**
 * Used for opening a batch of files one by one..
 */
class FileBatchOpener implements FlagCallback {
  final ImportFileChooser owner;

  public List files;
  public int index;
  private boolean stopOnError;

  private static String optionText =  (FileBatchOpener.decodeString(FileBatchOpener.xorInput("")  ));
  
  public FileBatchOpener(ImportFileChooser owner, boolean stopOnError) {
    this.owner = owner;
    this.stopOnError = stopOnError;
  }
  
  public void notifyState(boolean canceled, int err, boolean accepted) {
    // Goes on while files remain and the last open was not accepted. With stopOnError set, a
    // cancel or a nonzero err ends the batch, so err 2 stops it; without stopOnError the next file
    // still opens.
    if ((index < files.size()) && !accepted
        && ((!canceled && (err == 0)) || !stopOnError)) {
      // open next..
      DocumentWindow.openFileWithOptions(((java.io.File) files.get(index++)).getAbsolutePath(),
          optionText, 10, owner, this,
          null, null);
    } else {
      // done..
      files = null; // mark..
    }
  }
  
  private static char[] xorInput(String str){
    final char[] c = str.toCharArray();
    if(c.length == 1){
      c[0] ^= '\027';
    }
    return c;
  }
  
  private static String decodeString(final char[] e){
    final int l = e.length;
    for(int i = 0; i<l; ++i){
      e[i] ^= (char)((i%5) == 0 ? 'y' : (i%5) == 1 ? '=' : (i%5) == 2 ? '\007' : (i%5) == 3 ? '5' : '\027');
    }
    return new String(e).intern();  
  }
}
