/*
 * On an action, shows an info dialog whose title is a fixed prefix plus the current view name,
 * with the panel's longDescription as the body. No dialog appears while longDescription is null,
 * and a fixed name from the string table is used when the panel has no viewer.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ViewRefreshListener implements ActionListener
{
  final ItemSelectorPanel outer;
  private static String[] strings = { decode(toChars("")), decode(toChars("")) };
  
  ViewRefreshListener(ItemSelectorPanel panel) {
    outer = panel;
  }
  
  public void actionPerformed(ActionEvent e) {
    if (outer.longDescription == null) { return;
    }
    String viewName;
    
    if (outer.viewer == null) {
      viewName = strings[1];
    } else {
      viewName = outer.viewer.getViewName();
    }
    
    // The panel is the dialog's parent, and the title joins the first table string with viewName.
    MessageDialog.showInfoTitled(outer, strings[0] + viewName, outer.longDescription);
  }
  

  /**
   * A one-character string is XORed with 0x2D; other lengths pass through unchanged.
   */
  private static char[] toChars(String str)
  {
    char[] ch = str.toCharArray();
    if (ch.length == 1)
      ch[0] = ((char)(ch[0] ^ 0x2D));
    return ch;
  }
  
  /**
   * Keys repeat every five characters, so index 0 and index 5 both use 66; the changed array is
   * interned as a String.
   */
  private static String decode(char[] str)
  {
    int n = str.length;
    int k = 0;
    for (;;) { char c; char[] d; int i = k; if (i >= n) break;
      int key ;
      switch (k % 5)
      {
      case 0: 
        key = 66;
        break;
      case 1: 
        key = 19;
        break;
      case 2: 
        key = 66;
        break;
      case 3: 
        key = 116;
        break;
      default: 
        key = 45;
      }
      
      d = str;
      c = d[k];
      d[k] = ((char)(c ^ key));
      k++;
    }
    return new String(str).intern();
  }
}
