/*
 * When not cancelled, writes a node's text content to a file under the entry's directory through
 * CacheStore.writeText. It first compares the parent file's last-modified time with context.size
 * and shows an alert instead of saving when the time is not later. A successful write hides the
 * node, and a failed one shows the returned message.
 */
package unnamed;

import java.io.File;

class SaveAction implements FlagCallback
{
  private FileEntry context;
  private static String[] strings = { decode(toChars("")), 
    decode(toChars("")), 
    decode(toChars("")), 
    decode(toChars("")) };
  
  public SaveAction(FileEntry ctx) {
    context = ctx;
  }
  
  public void notifyState(boolean set, int flags, boolean cancel) {
    // Cancelling skips all the work, including the timestamp check.
    if (cancel) return;
    if (context.parentFile.lastModified() <= context.size) {
      MessageDialog.showAlert(context.node, strings[0]);
      return;
    }
    long size = context.parentFile.length();
    String text = context.node.getContent();
    // A node without content writes nothing and shows no message.
    if (text == null) return;
    // The target is context.file joined with a fixed subdirectory string, the separator,
    // context.name and a fixed suffix from the string table.
    File file = new File(context.file, strings[1] + 
      File.separator + context.name + strings[2]);
    // By the branch below, a null return counts as success and any other value is shown as the
    // error text.
    String message = CacheStore.writeText(file, text);
    if (message == null) {
      context.node.setVisible(false);
    } else {
      MessageDialog.showAlert(context.node, 
        strings[3] + message);
    }
  }
  
  private static char[] toChars(String str) {
    char[] ch = str.toCharArray();
    if (ch.length == 1)
      ch[0] = ((char)(ch[0] ^ 0x41));
    return ch;
  }
  
  /**
   * XORs characters in place with keys cycling by index modulo 5, then interns the result.
   */
  private static String decode(char[] str) {
    int n = str.length;
    int k = 0;
    for (;;) { char c; char[] d; int i = k; if (i >= n) break;
      int key ;
      switch (k % 5)
      {
      case 0: 
        key = 73;
        break;
      case 1: 
        key = 62;
        break;
      case 2: 
        key = 98;
        break;
      case 3: 
        key = 70;
        break;
      default: 
        key = 65;
      }
      
      d = str;
      c = d[k];
      d[k] = ((char)(c ^ key));
      k++;
    }
    return new String(str).intern();
  }
}
